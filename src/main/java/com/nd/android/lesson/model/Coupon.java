/*
 * Represents a user's coupon read from JSON: amounts in hundredths, a validity window as date
 * strings, limits and status codes. The getters turn amounts into decimal text and dates into
 * yyyy-MM-dd. isTimeArrive and isExpired compare the parsed begin and end times with
 * AssistSession's current time on every call. Their setters write fields that these getters never
 * read, so the results always come from the clock.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.assist.util.TimeUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Coupon implements Serializable {
    @JsonProperty("title")
    private String title;
    @JsonProperty("begin_time")
    private String beginTime;
    @JsonProperty("limit_count")
    private int limitCount;
    @JsonProperty("fit_for_course")
    private int fitForCourse;
    @JsonProperty("limit_price")
    private int limitPrice;
    /**
     * The JSON id maps to userCouponId, while coupon_id maps to couponId.
     */
    @JsonProperty("id")
    private int userCouponId;
    @JsonProperty("price")
    private int price;
    @JsonProperty("end_time")
    private String endTime;
    @JsonProperty("coupon_id")
    private int couponId;
    @JsonProperty("limit_type")
    private int limitType;
    @JsonProperty("status")
    private int status;
    @JsonProperty("remark")
    private String remark;
    @JsonProperty("usable")
    private int usable;
    private String showPrice = "0.00";
    private String showLimitPrice = "0.0";

    /**
     * A limit price of 0 returns the stored text, which is 0.0 unless setShowLimitPrice changed
     * it; otherwise the limit is divided by 100, so 5000 gives 50.
     */
    public String getShowLimitPrice(){
        int newLimitPrice = getLimitPrice();
        NumberFormat formate = new DecimalFormat("##.##");
        if(newLimitPrice != 0){
            showLimitPrice = formate.format(newLimitPrice*1.0/100);
        }
        return showLimitPrice;
    }

    public void setShowLimitPrice(String showLimitPrice) {
        this.showLimitPrice = showLimitPrice;
    }


    /**
     * Recomputes on every call: price 1999 gives 19.99 and price 0 gives 0, so the 0.00 default is
     * replaced.
     */
    public String getShowPrice(){
        int newPrice = getPrice() ;
        NumberFormat formate = new DecimalFormat("##.##");
        showPrice = formate.format(newPrice*1.0/100);
        return showPrice;
    }

    private boolean isExpired = false;
    private boolean isTimeArrive = true;

    /**
     * A begin time at or before now counts as arrived, so a coupon starting exactly now already
     * returns true.
     */
    public boolean isTimeArrive() {
        long now = AssistSession.getInstance().getCurrentTime() ;
        long beginTime = DateUtil.formatLong(this.beginTime);
        return beginTime <= now;
    }

    public void setIsTimeArrive(boolean isTimeArrive) {
        this.isTimeArrive = isTimeArrive;
    }

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(int limitPrice) {
        this.limitPrice = limitPrice;
    }

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * Returns the date reformatted rather than the raw stored string, so this getter and its
     * setter do not round-trip.
     */
    public String getBeginTime() {
        return TimeUtil.dateToString(DateUtil.format(beginTime),"yyyy-MM-dd");
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Reformats the stored end time to yyyy-MM-dd the same way, while isExpired parses the raw
     * string instead.
     */
    public String getEndTime() {
        return TimeUtil.dateToString(DateUtil.format(endTime),"yyyy-MM-dd");
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The coupon counts as expired when its end time is at or before now, so one ending exactly
     * now is already expired.
     */
    public boolean isExpired() {
        long now = AssistSession.getInstance().getCurrentTime() ;
        long endTime = DateUtil.formatLong(this.endTime);
        return endTime <= now;
    }

    public void setIsExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public int getFitForCourse() {
        return fitForCourse;
    }

    public void setFitForCourse(int fitForCourse) {
        this.fitForCourse = fitForCourse;
    }

    public int getUsable() {
        return usable;
    }

    public void setUsable(int usable) {
        this.usable = usable;
    }
}
