/*
 * Carries the claim data in both directions: Jackson reads the account, addressee name, phone,
 * address and picture list. The Alipay account and the picture array are the only fields with
 * setters, so they are the two that client code can change before the object is sent back.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * What a prize claim needs from the user: an Alipay account (type 4) or a postal addressee
 * (type 5), and the pictures uploaded for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExtraTaskNeedData implements Serializable {

    @JsonProperty("alipay_account")
    private String alipayAccount;
    @JsonProperty("user_name")
    private String userName;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("address")
    private String address;
    @JsonProperty("award_need_pics")
    private String[] awardNeedPics;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getUserName() {
        return userName;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Returns the address property exactly as received; despite the getter's name, no formatting
     * is applied.
     */
    public String getDisplayAddress() {
        return address;
    }

    public String[] getAwardNeedPics() {
        return awardNeedPics;
    }

    public void setAwardNeedPics(String[] awardNeedPics) {
        this.awardNeedPics = awardNeedPics;
    }
}
