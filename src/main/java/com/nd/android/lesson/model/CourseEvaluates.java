package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class CourseEvaluates implements Serializable {
    private int count;
    private List<CourseEvaluate> items;

    public int getCount() {
        return count;
    }

    public List<CourseEvaluate> getItems() {
        return items;
    }
}
