package com.nd.uc.account.internal.bean.response.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Whether the user still has the password the organization gave. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckInitialPasswordResponse {
    @JsonProperty("is_initial_password")
    private boolean mInitialPassword;

    public boolean isInitialPassword() {
        return mInitialPassword;
    }
}
