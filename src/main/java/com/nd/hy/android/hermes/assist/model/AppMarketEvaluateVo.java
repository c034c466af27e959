package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** The user's last rating record: its operate type (1 rated, 2 declined) and when it was made. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMarketEvaluateVo implements Serializable {

    @JsonProperty("operate_type")
    private int operateType;
    @JsonProperty("create_time")
    private String createTime;

    public int getOperateType() {
        return operateType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
