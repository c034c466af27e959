/*
 * Holds system configuration parsed from JSON, here only the login settings under "login_config".
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 系统配置
 */
public class ConfigVo {


    @JsonProperty("login_config")
    private LoginConfig loginConfig;

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }
}
