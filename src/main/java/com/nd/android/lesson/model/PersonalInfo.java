/*
 * Maps the user's profile from snake_case JSON and stores it as an ActiveAndroid row. Apart from
 * uid and dimensionWapper, each field has both a getter and a setter, so values can be edited in
 * place. uid has only a setter, and dimensionWapper only a getter. A setter changes the object
 * alone, and the row keeps its old values until the model is saved.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.data.DimensionWapper;

import java.io.Serializable;


/** The signed-in user's profile, kept on the device one row per uid. */
@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class PersonalInfo extends Model implements Serializable {
    @Column
    private long uid;
    @Column
    private String userName;
    @Column
    private String nickName;
    @Column
    private String realName;
    @Column
    private String qq;
    @Column
    private String email;
    @Column
    private String mobile;
    /**
     * An int code from the server; this class gives no meaning to its values.
     */
    @Column
    private int sex;
    @Column
    private String province;
    @Column
    private String city;
    @Column
    private String examType;
    @Column
    private String imageUrl;
    /**
     * Stored in one column as the JSON text of a DimensionWapper; this class offers a way to read
     * it but not to set it.
     */
    @Column(isJsonText = true, element = DimensionWapper.class)
    private DimensionWapper dimensionWapper;

    /**
     * There is no getter; the value reaches the table as a column when the model is saved.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public DimensionWapper getDimensionWapper() {
        return dimensionWapper;
    }
}
