package com.nd.android.lesson.model;

import java.io.Serializable;


public class SimpleCourseRecommended implements Serializable {
    private long id;
    private long courseId;
    private String title;
    private int type;
    private int courseType;

    public long getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getCourseType() {
        return courseType;
    }
}
