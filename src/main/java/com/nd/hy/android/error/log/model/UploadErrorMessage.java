/*
 * Carries one error report in a form that can be serialized. What failed and the detail are fixed
 * when it is built, and the time is stamped then. User, device, client and network are left empty
 * until they are set afterward.
 */
package com.nd.hy.android.error.log.model;

import java.io.Serializable;

/**
 * One error report: what failed (type, message, url), the server's answer or the exception, and
 * who and where (filled in by the error-log manager).
 */
public class UploadErrorMessage implements Serializable {

    private String type;
    private String message;
    private String url;
    private String detail;
    /**
     * Milliseconds since the epoch, taken at construction. It stays 0 when the no-arg constructor
     * is used.
     */
    private long time;
    private String userId;
    private String deviceId;
    private String appClient;
    /**
     * Kept as text and not as a NetworkType, so whatever string the setter gets is stored
     * unchecked.
     */
    private String networkType;

    /**
     * Leaves every text field null and the time at 0.
     */
    public UploadErrorMessage() {
    }

    public UploadErrorMessage(String type, String message, String url, String detail) {
        this.type = type;
        this.message = message;
        this.url = url;
        this.detail = detail;
        this.time = System.currentTimeMillis();
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getDetail() {
        return detail;
    }

    public long getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppClient() {
        return appClient;
    }

    public void setAppClient(String appClient) {
        this.appClient = appClient;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
