/*
 * Shrinks a CourseRecommendedList: getInstance copies the total and turns each course into a
 * SimpleCourseRecommended, keeping only its id, title and type.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A page of recommended courses in short form. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class SimpleCourseRecommendedList implements Serializable {
    private int totalCount;
    /**
     * Starts as an empty list, so getInstance can add to it directly.
     */
    private List<SimpleCourseRecommended> items = new ArrayList<>();

    /**
     * A null list gives totalCount 0 and no items. A list whose items are null keeps its
     * totalCount, say 12, with an empty items list.
     */
    public static SimpleCourseRecommendedList getInstance(CourseRecommendedList list) {
        SimpleCourseRecommendedList simple = new SimpleCourseRecommendedList();
        if (list != null) {
            simple.totalCount = list.getTotalCount();
            if (list.getItems() != null) {
                for (CourseRecommended course : list.getItems()) {
                    simple.items.add(new SimpleCourseRecommended(course.getId(), course.getTitle(), course.getType()));
                }
            }
        }
        return simple;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<SimpleCourseRecommended> getItems() {
        return items;
    }
}
