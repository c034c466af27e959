package com.nd.android.lesson.model;

import java.io.Serializable;

public class OrderInfoResponse implements Serializable {
}
