package com.nd.android.lesson.model;

import java.io.Serializable;


public class UserAccountInfo implements Serializable {
    private int balance;
    private int couponPrice;
    private int userCouponId;

    public int getBalance() {
        return balance;
    }

    public int getCouponPrice() {
        return couponPrice;
    }

    public int getUserCouponId() {
        return userCouponId;
    }
}
