/*
 * Holds CourseRecommended items with total_count from snake_case JSON. Unlike Coupons or
 * ConsumptionDetails, both fields have setters, so code can build or refill an instance itself.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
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
