/*
 * Jackson model wrapping the person account behind an org user; only person_account_simple_info is
 * read.
 */
package com.nd.uc.account.internal.bean.response.person;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The person account behind an organization user. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonAccountWithOrgUserResponse {
    /**
     * Null when the response lacks that key.
     */
    @JsonProperty("person_account_simple_info")
    private PersonAccountInternal mPersonAccountSimpleInfo;

    public PersonAccountInternal getPersonAccountSimpleInfo() {
        return mPersonAccountSimpleInfo;
    }
}
