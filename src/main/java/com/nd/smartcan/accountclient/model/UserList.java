/*
 * Jackson binds the server's "items" array to a list of User and ignores other fields. If "items"
 * is missing, getItems returns null.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.User;

import java.util.List;

/** A list answer of the account server ("items"). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserList {
    @JsonProperty("items")
    private List<User> mItems;

    public List<User> getItems() {
        return mItems;
    }
}
