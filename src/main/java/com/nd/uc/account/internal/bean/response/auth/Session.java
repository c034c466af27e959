/*
 * Jackson model of a server session that holds its id and key as strings. Each is null if the
 * response lacks it, and unknown keys are ignored.
 */
package com.nd.uc.account.internal.bean.response.auth;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.bean.ISession;

/** A session created by the account server (POST /sessions). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Session implements ISession {
    @JsonProperty("session_id")
    private String mSessionId;

    @JsonProperty("session_key")
    private String mSessionKey;

    @Override
    public String getSessionId() {
        return mSessionId;
    }

    @Override
    public String getSessionKey() {
        return mSessionKey;
    }
}
