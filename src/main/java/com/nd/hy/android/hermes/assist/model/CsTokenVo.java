/*
 * Jackson-mapped reply holding a token type together with the path and the params string it
 * belongs to. All three fields are plain strings with no parsing here.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CsTokenVo implements Serializable {

    @JsonProperty("params")
    private String params;

    @JsonProperty("path")
    private String path;

    @JsonProperty("token_type")
    private String tokenType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
