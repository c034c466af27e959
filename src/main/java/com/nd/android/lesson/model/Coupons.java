/*
 * Holds Coupon items with total_count from snake_case JSON. totalCount stays 0 when the field is
 * missing, since it is a primitive int.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class Coupons implements Serializable {
    private int totalCount;
    private List<Coupon> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Coupon> getItems() {
        return items;
    }
}
