package com.nd.uc.account.internal.bean.response.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Whether the organization user is bound to the mobile or email. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckOrgUserCodeMatchMobileResponse {
    @JsonProperty("is_bind")
    private boolean mBind;

    public boolean isBind() {
        return mBind;
    }
}
