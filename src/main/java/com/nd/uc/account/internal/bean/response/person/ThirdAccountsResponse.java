/*
 * Jackson model of a user's bound third-party accounts that reads only items.
 */
package com.nd.uc.account.internal.bean.response.person;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.internal.bean.entity.ThirdAccountInternal;

import java.util.List;

/** The third-party accounts bound to a user. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdAccountsResponse {
    /**
     * Null when the response has no items key.
     */
    @JsonProperty("items")
    private List<ThirdAccountInternal> mItems;

    public List<ThirdAccountInternal> getItems() {
        return mItems;
    }
}
