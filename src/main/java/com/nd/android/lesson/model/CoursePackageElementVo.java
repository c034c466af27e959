package com.nd.android.lesson.model;

import java.io.Serializable;


public class CoursePackageElementVo implements Serializable {
    private int elementId;
    private String alias;
    private boolean crrentCourse;

    public int getElementId() {
        return elementId;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isCrrentCourse() {
        return crrentCourse;
    }

    public void setCrrentCourse(boolean crrentCourse) {
        this.crrentCourse = crrentCourse;
    }
}
