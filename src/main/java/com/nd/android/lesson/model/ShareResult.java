package com.nd.android.lesson.model;

import java.io.Serializable;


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
