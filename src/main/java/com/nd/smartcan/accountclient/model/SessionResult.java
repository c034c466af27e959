package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A session of the account server: its id, the key that encrypts passwords, and the failed operations so far. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SessionResult {
    @JsonProperty("session_id")
    private String mSessionId;
    @JsonProperty("session_key")
    private String mSessionKey;
    @JsonProperty("op_count")
    private int mOpCount;

    public String getSessionId() {
        return mSessionId;
    }

    public String getSessionKey() {
        return mSessionKey;
    }

    /** How many operations of this session failed; from a threshold on, a verification code is asked. */
    public int getOpCount() {
        return mOpCount;
    }
}
