/*
 * Serializable model of a completion result, filled by Jackson from snake_case JSON keys. It
 * carries whether the award is taken automatically, the award result text, the completed day
 * count, and the award type and id.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CompleteResult implements Serializable {

    @JsonProperty("auto_get")
    private boolean autoGet;
    @JsonProperty("award_result")
    private String awardResult;
    @JsonProperty("complete_days")
    private int completeDays;
    @JsonProperty("award_type")
    private int awardType;
    /**
     * A primitive int, so it reads 0 when the key is absent.
     */
    @JsonProperty("award_id")
    private int awardId;

    public String getAwardResult() {
        return awardResult;
    }

    public void setAwardResult(String awardResult) {
        this.awardResult = awardResult;
    }

    public boolean isAutoGet() {
        return autoGet;
    }

    public void setAutoGet(boolean autoGet) {
        this.autoGet = autoGet;
    }

    public int getCompleteDays() {
        return completeDays;
    }

    public void setCompleteDays(int completeDays) {
        this.completeDays = completeDays;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public int getAwardId() {
        return awardId;
    }

    public void setAwardId(int awardId) {
        this.awardId = awardId;
    }
}
