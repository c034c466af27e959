package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/** A page of the user's courses with their live info. */
public class MyCoursesWithLiveInfo implements Serializable {
    private int totalCount;
    private List<MyCourseItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<MyCourseItem> getItems() {
        return items;
    }
}
