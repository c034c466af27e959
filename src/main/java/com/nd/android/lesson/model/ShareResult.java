/*
 * Reads the server's answer after a course is shared: the course id and two int flags, buy_flag
 * and discount_shared, whose values this class does not interpret.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class ShareResult implements Serializable {
    private long courseId;
    private int buyFlag;
    private int discountShared;

    public long getCourseId() {
        return courseId;
    }

    public int getBuyFlag() {
        return buyFlag;
    }

    public int getDiscountShared() {
        return discountShared;
    }
}
