/*
 * Holds login settings read from JSON as integer flags and exposes them as booleans.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LoginConfig implements Serializable {

    @JsonProperty("allow_pass")
    private int allowPass;
    @JsonProperty("enable_weak_pwd")
    private int enableWeakPsd;
    @JsonProperty("remind")
    private int remind;

    public void setAllowPass(int allowPass) {
        this.allowPass = allowPass;
    }

    public void setEnableWeakPsd(int enableWeakPsd) {
        this.enableWeakPsd = enableWeakPsd;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    /**
     * Each flag is true only for exactly 1. Any other value reads as false, including 0, the
     * default when a key is missing.
     */
    public boolean isAllowPass() {
        return allowPass == 1;
    }

    public boolean isOpenWeakPsdCheck() {
        return enableWeakPsd == 1;
    }

    public boolean canSevenDayIgnore() {
        return remind == 1;
    }

}
