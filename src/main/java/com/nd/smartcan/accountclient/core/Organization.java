/*
 * Maps only org_id out of an organization answer and ignores every other JSON field; the id stays
 * 0 when it is absent.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** An organization of the account service. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Organization {
    @JsonProperty("org_id")
    private long mOrgId;

    public long getOrgId() {
        return mOrgId;
    }
}
