package com.nd.android.lesson.model;

import java.io.Serializable;


public class CourseBuyInfo implements Serializable {
    private String validDays;

    public String getValidDays() {
        return validDays;
    }
}
