/*
 * Is the record that AssistApi.getCsToken parses and that callers only read. Because ignoreUnknown
 * is set, extra fields from the service do not break parsing.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A content-service upload token as the Java service issues it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TokenParam implements Serializable {

    @JsonProperty("token")
    private String token;
    @JsonProperty("policy")
    private String policy;
    /**
     * expire_at and date_time stay strings, and nothing here checks whether the token has expired.
     */
    @JsonProperty("expire_at")
    private String expireAt;
    @JsonProperty("date_time")
    private String dateTime;

    public String getToken() {
        return token;
    }

    public String getPolicy() {
        return policy;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getDateTime() {
        return dateTime;
    }
}
