/*
 * Jackson model of an area list that reads only items and ignores other keys.
 */
package com.nd.uc.account.internal.bean.response.other;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.internal.bean.entity.AreaInternal;

import java.util.List;

/** Areas (regions) of the area codes asked for. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseAreaList {
    /**
     * Null, not empty, when items is missing.
     */
    @JsonProperty("items")
    private List<AreaInternal> mItems;

    public List<AreaInternal> getItems() {
        return mItems;
    }
}
