package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DailyTaskAwardVO implements Serializable {

    @JsonProperty("content")
    private String content;
    /**
     * Primitive ids and counts in this class read 0 when the key is missing; String and object
     * fields stay null.
     */
    @JsonProperty("award_id")
    private int awardId;
    @JsonProperty("award_title")
    private String awardTitle;
    @JsonProperty("race_count")
    private int raceCount;
    @JsonProperty("award_type")
    private int awardType;
    /**
     * The raw status code; isGetAward is the only code here that reads it.
     */
    @JsonProperty("award_status")
    private int awardStatus;
    @JsonProperty("course_id")
    private int courseId;
    @JsonProperty("coupon_id")
    private int couponId;
    @JsonProperty("material_award_pic")
    private String materialAwardPic;
    /**
     * Sits alongside the three reject-reason strings, first, second and third. Nothing here ties
     * the count to how many of them are set.
     */
    @JsonProperty("reject_times")
    private int rejectTimes;
    @JsonProperty("coupon_course_id")
    private int couponCourseId;
    @JsonProperty("money")
    private int money;
    /**
     * Held independently of any picture field; nothing here checks it.
     */
    @JsonProperty("user_pic_count")
    private int userPicCount;//用户上传材料的数量
    @JsonProperty("coupon_course_title")
    private String couponCourseTitle;
    /**
     * The JSON key is total_days although the field and accessors say TotalDay.
     */
    @JsonProperty("total_days")
    private int totalDay;
    @JsonProperty("second_reject_reason")
    private String secondRejectReason;

    public int getCouponCourseId() {
        return couponCourseId;
    }

    public void setCouponCourseId(int couponCourseId) {
        this.couponCourseId = couponCourseId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getMaterialContactWxPic() {
        return materialContactWxPic;
    }

    public void setMaterialContactWxPic(String materialContactWxPic) {
        this.materialContactWxPic = materialContactWxPic;
    }

    /**
     * Declared between methods, but Jackson binds it by its annotation just like the fields at the
     * top.
     */
    @JsonProperty("material_contact_wx_pic")
    private String materialContactWxPic;
    /**
     * A nested object deserialized into ExtraTaskNeedData; it is null when the key is absent.
     */
    @JsonProperty("extra_task_need_data")
    private ExtraTaskNeedData extraTaskNeedData;
    @JsonProperty("first_reject_reason")
    private String firstRejectReason;
    @JsonProperty("award_desc")
    private String awardDesc;
    /**
     * Another raw int code with no interpretation in this class.
     */
    @JsonProperty("audit_type")
    private int auditType;

    public String getSecondRejectReason() {
        return secondRejectReason;
    }

    public void setSecondRejectReason(String secondRejectReason) {
        this.secondRejectReason = secondRejectReason;
    }

    @JsonProperty("third_reject_reason")
    private String thirdRejectReason;

    @JsonProperty("coupon_course_type")
    private int couponCourseType;

    public int getUserPicCount() {
        return userPicCount;
    }

    public void setUserPicCount(int userPicCount) {
        this.userPicCount = userPicCount;
    }

    public String getAwardTitle() {
        return awardTitle;
    }

    public void setAwardTitle(String awardTitle) {
        this.awardTitle = awardTitle;
    }

    public int getAwardStatus() {
        return awardStatus;
    }

    public void setAwardStatus(int awardStatus) {
        this.awardStatus = awardStatus;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getRaceCount() {
        return raceCount;
    }

    public void setRaceCount(int raceCount) {
        this.raceCount = raceCount;
    }

    public String getMaterialAwardPic() {
        return materialAwardPic;
    }

    public void setMaterialAwardPic(String materialAwardPic) {
        this.materialAwardPic = materialAwardPic;
    }

    public int getAwardId() {
        return awardId;
    }

    public void setAwardId(int awardId) {
        this.awardId = awardId;
    }

    public int getRejectTimes() {
        return rejectTimes;
    }

    public void setRejectTimes(int rejectTimes) {
        this.rejectTimes = rejectTimes;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCouponCourseTitle() {
        return couponCourseTitle;
    }

    public void setCouponCourseTitle(String couponCourseTitle) {
        this.couponCourseTitle = couponCourseTitle;
    }

    public ExtraTaskNeedData getExtraTaskNeedData() {
        return extraTaskNeedData;
    }

    public void setExtraTaskNeedData(ExtraTaskNeedData extraTaskNeedData) {
        this.extraTaskNeedData = extraTaskNeedData;
    }

    public String getFirstRejectReason() {
        return firstRejectReason;
    }

    public void setFirstRejectReason(String firstRejectReason) {
        this.firstRejectReason = firstRejectReason;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getAuditType() {
        return auditType;
    }

    public void setAuditType(int auditType) {
        this.auditType = auditType;
    }

    public String getThirdRejectReason() {
        return thirdRejectReason;
    }

    public void setThirdRejectReason(String thirdRejectReason) {
        this.thirdRejectReason = thirdRejectReason;
    }

    public int getCouponCourseType() {
        return couponCourseType;
    }

    public void setCouponCourseType(int couponCourseType) {
        this.couponCourseType = couponCourseType;
    }

    /**
     * True only for status 6 or 3. For example, status 5 or the default 0 gives false.
     */
    public boolean isGetAward() {
        return awardStatus == 6 || awardStatus == 3;
    }
}
