package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


public class CourseRecommendedList implements Serializable {
    private int totalCount;
    private List<CourseRecommended> items;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CourseRecommended> getItems() {
        return items;
    }

    public void setItems(List<CourseRecommended> items) {
        this.items = items;
    }
}
