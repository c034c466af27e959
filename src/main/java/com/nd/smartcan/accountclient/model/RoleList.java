/*
 * Jackson binds the server's "items" array to a list of Role and ignores other fields. If "items"
 * is missing, getItems returns null.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.Role;

import java.util.List;

/** A list answer of the account server ("items"). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleList {
    @JsonProperty("items")
    private List<Role> mItems;

    public List<Role> getItems() {
        return mItems;
    }
}
