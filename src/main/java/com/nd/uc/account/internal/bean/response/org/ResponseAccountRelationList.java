/*
 * Jackson model of an account's relation list, which reads only items and ignores other keys.
 */
package com.nd.uc.account.internal.bean.response.org;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.internal.bean.entity.AccountRelationInternal;

import java.util.List;

/** The relations of an account. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseAccountRelationList {
    /**
     * Null when the response has no items key.
     */
    @JsonProperty("items")
    private List<AccountRelationInternal> mItems;

    public List<AccountRelationInternal> getItems() {
        return mItems;
    }
}
