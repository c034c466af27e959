package com.nd.android.lesson.model;

import java.io.Serializable;

public class SaveCourseEvaluate implements Serializable {
}
