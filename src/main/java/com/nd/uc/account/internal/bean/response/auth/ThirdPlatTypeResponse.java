package com.nd.uc.account.internal.bean.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Where a third-party platform's calls go (its proxy host). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdPlatTypeResponse {
    @JsonProperty("proxy_host")
    private String mProxyHost;

    public String getProxyHost() {
        return mProxyHost;
    }
}
