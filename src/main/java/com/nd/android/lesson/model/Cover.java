package com.nd.android.lesson.model;

import java.io.Serializable;


public class Cover implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
