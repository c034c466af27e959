package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** The extra information of a user in one subsystem (realm). */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRealm {
    @JsonProperty("realm_exinfo")
    private Map<String, Object> mRealmExInfo;

    public Map<String, Object> getRealmExInfo() {
        return mRealmExInfo;
    }
}
