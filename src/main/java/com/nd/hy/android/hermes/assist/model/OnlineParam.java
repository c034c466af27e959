package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** One switch or value the server sets for the app (e.g. "online_param_clock_in_home" = "on"). */
public class OnlineParam implements Serializable {

    @JsonProperty("ParamName")
    private String paramName;
    @JsonProperty("ParamValue")
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
