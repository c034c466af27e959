/*
 * Builds the request body that asks the server for this device's monitoring state, serialized by
 * Jackson under the snake_case keys named in each @JsonProperty. The no-argument constructor fills
 * in the OS SDK level, the OS release, the device model and brand, and the APM SDK version code
 * and name. The app version, client id and root flag keep their defaults (null, null, false) until
 * the caller sets them. Unknown keys are ignored when JSON is read back into this type.
 */
package com.nd.pluto.apm.net.req;

import android.os.Build;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.pluto.apm.ApmInfo;

/**
 * 查询监控状态的请求参数
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryStateReq {

    @JsonProperty("system_version")
    private String system_version;
    @JsonProperty("app_version")
    private String app_version;
    @JsonProperty("client_id")
    private String client_id;
    @JsonProperty("is_root")
    private boolean is_root;

    /**
     * A long version code that goes with the display name below; the constructor takes both from
     * ApmInfo.
     */
    @JsonProperty("apm_sdk_version")
    private long apm_sdk_version;
    @JsonProperty("apm_sdk_version_name")
    private String apm_sdk_version_name;

    @JsonProperty("release_version")
    private String release_version;

    @JsonProperty("client_model")
    private String client_model;

    @JsonProperty("client_brand")
    private String client_brand;

    /**
     * 填充设备信息和SDK版本
     */
    public QueryStateReq(){
        // The SDK level is stored as text, so an SDK_INT of 28 is sent as "28". The
        // release_version field carries the user-visible version string.
        system_version = String.valueOf(Build.VERSION.SDK_INT);
        release_version = Build.VERSION.RELEASE;
        client_model = Build.MODEL;
        client_brand = Build.BRAND;

        apm_sdk_version = ApmInfo.getVersionCode();
        apm_sdk_version_name = ApmInfo.getVersionName();
    }

    public String getClient_model() {
        return client_model;
    }

    public void setClient_model(String client_model) {
        this.client_model = client_model;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getClient_brand() {
        return client_brand;
    }

    public void setClient_brand(String client_brand) {
        this.client_brand = client_brand;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public boolean isIs_root() {
        return is_root;
    }

    public void setIs_root(boolean is_root) {
        this.is_root = is_root;
    }

    public long getApm_sdk_version() {
        return apm_sdk_version;
    }

    public void setApm_sdk_version(long apm_sdk_version) {
        this.apm_sdk_version = apm_sdk_version;
    }

    public String getApm_sdk_version_name() {
        return apm_sdk_version_name;
    }

    public void setApm_sdk_version_name(String apm_sdk_version_name) {
        this.apm_sdk_version_name = apm_sdk_version_name;
    }
}
