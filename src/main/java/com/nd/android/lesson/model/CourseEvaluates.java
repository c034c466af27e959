/*
 * Holds a page of CourseEvaluate items with count from snake_case JSON. count is the server's
 * figure, not the size of items.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
