/*
 * Wraps one page of enrolled courses from JSON. totalCount is read from total_count and is not
 * derived from the size of items, which holds this page's MyCourseItem entries.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;

/** A page of the user's courses with their live info. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
