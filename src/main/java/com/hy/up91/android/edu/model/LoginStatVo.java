/*
 * Serializable value object for a login statistics record, with each field mapped by Jackson's
 * JsonProperty to a snake_case JSON key such as login_account or solution_type. It holds no logic:
 * every field has a plain getter and setter, and unset numeric fields stay zero while unset
 * strings stay null.
 */
package com.hy.up91.android.edu.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LoginStatVo implements Serializable {

    @JsonProperty("platform")
    private int platform;

    @JsonProperty("login_account")
    private String loginAccount;

    /**
     * Held as a long under plat_code, unlike platform, which is an int.
     */
    @JsonProperty("plat_code")
    private long platCode;

    /**
     * An int, the same type as the solution number LoginBootstrap.applyLoginSolution takes from
     * the enum ordinal.
     */
    @JsonProperty("solution_type")
    private int solutionType;

    /**
     * The Java name channel differs from the JSON key app_channel; the annotation, not the field
     * name, decides the key, and target_channel is a separate value.
     */
    @JsonProperty("app_channel")
    private String channel;

    @JsonProperty("target_channel")
    private String targetChannel;

    /**
     * packageName is written as app_package, so renaming the field does not change the JSON.
     */
    @JsonProperty("app_package")
    private String packageName;

    /**
     * The app's version under app_version, kept apart from the device's system_version below.
     */
    @JsonProperty("app_version")
    private String version;

    @JsonProperty("system_version")
    private String systemVersion;

    @JsonProperty("target_model")
    private String targetModel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSolutionType() {
        return solutionType;
    }

    public void setSolutionType(int solutionType) {
        this.solutionType = solutionType;
    }

    public String getTargetModel() {
        return targetModel;
    }

    public void setTargetModel(String targetModel) {
        this.targetModel = targetModel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public long getPlatCode() {
        return platCode;
    }

    public void setPlatCode(long platCode) {
        this.platCode = platCode;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getTargetChannel() {
        return targetChannel;
    }

    public void setTargetChannel(String targetChannel) {
        this.targetChannel = targetChannel;
    }
}
