/*
 * Jackson model of the remaining suspension time. Unknown keys are ignored, and a missing
 * remain_suspended_time reads as 0.
 */
package com.nd.uc.account.internal.bean.response.account;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** How long the account stays suspended (milliseconds). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountSuspendedTimeResponse {
    @JsonProperty("remain_suspended_time")
    private long mRemainSuspendedTime;

    public long getRemainSuspendedTime() {
        return mRemainSuspendedTime;
    }
}
