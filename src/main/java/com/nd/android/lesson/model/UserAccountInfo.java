/*
 * Holds an account balance with a coupon price and a coupon id, read from JSON or built in code.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class UserAccountInfo implements Serializable {
    private int balance;
    private int couponPrice;
    private int userCouponId;

    /**
     * Empty constructor for reading JSON; the other constructor fills all three values when the
     * object is built in code.
     */
    public UserAccountInfo() {
    }

    public UserAccountInfo(int balance, int couponPrice, int userCouponId) {
        this.balance = balance;
        this.couponPrice = couponPrice;
        this.userCouponId = userCouponId;
    }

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
