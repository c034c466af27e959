/*
 * Collects the profile fields a user edits: nickname, real name, qq, email, mobile, city,
 * province, sex, exam type and special id. These map to snake_case JSON names such as nick_name
 * and special_id.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class EditPersonalInfo implements Serializable {
    private String nickName;
    private String realName;
    private String qq;
    private String email;
    private String mobile;
    private String city;
    private String province;
    /**
     * sex is a bare int whose coding is not defined here. It and specialId hold 0, not a missing
     * value, when their setters are never called.
     */
    private int sex;
    private String examType;
    private int specialId;

    /**
     * Each setter just stores its value, with no checks on format such as for email or mobile, so
     * any validation must happen before these calls.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getQq() {
        return qq;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public int getSex() {
        return sex;
    }

    public String getExamType() {
        return examType;
    }

    public int getSpecialId() {
        return specialId;
    }
}
