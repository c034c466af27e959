package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;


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
