/*
 * Builds the body of an order request. Code fills each field with its setter, and the naming
 * strategy writes the fields out under snake_case keys such as res_sub_ids, amount_coin,
 * user_coupon_id and pay_channel. Each field also has a getter, which Jackson reads when it writes
 * the object. A field that is never set keeps its Java default: 0 for numbers, and null for the
 * list, the channel and the address.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class OrderInfoRequest implements Serializable {
    private long resId;
    private int resType;
    /**
     * Ids of the chosen sub-resources, written as a JSON array of numbers.
     */
    private List<Long> resSubIds;
    private int num;
    private int amount;
    private int amountCoin;
    private int transportExpress;
    /**
     * Stays 0 unless setUserCouponId is called, since int fields start at 0.
     */
    private int userCouponId;
    private String payChannel;
    /**
     * A nested object, written through its own type's mapping under the address_info key.
     */
    private AddressInfo addressInfo;

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setResSubIds(List<Long> resSubIds) {
        this.resSubIds = resSubIds;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setAmountCoin(int amountCoin) {
        this.amountCoin = amountCoin;
    }

    public void setTransportExpress(int transportExpress) {
        this.transportExpress = transportExpress;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setAddressInfo(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }

    public long getResId() {
        return resId;
    }

    public int getResType() {
        return resType;
    }

    public List<Long> getResSubIds() {
        return resSubIds;
    }

    public int getNum() {
        return num;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmountCoin() {
        return amountCoin;
    }

    public int getTransportExpress() {
        return transportExpress;
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public AddressInfo getAddressInfo() {
        return addressInfo;
    }
}
