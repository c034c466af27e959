/*
 * Jackson model of a user that serves as both User and CurrentUserInfo. It reads user_id,
 * account_id, nick_name and org_exinfo and ignores any other key.
 */
package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.bean.CurrentUserInfo;
import com.nd.uc.account.bean.User;

/** A user as the account server sends it. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInternal implements User, CurrentUserInfo {
    /**
     * A missing user_id leaves 0, as does a missing account_id below.
     */
    @JsonProperty("user_id")
    private long mUid;

    @JsonProperty("account_id")
    private long mAccountId;

    @JsonProperty("nick_name")
    private String mNickName;

    /**
     * Null when org_exinfo is absent, in which case getOrgInfo returns null.
     */
    @JsonProperty("org_exinfo")
    private OrgInfoInternal mOrgInfo;

    @Override
    public long getUid() {
        return mUid;
    }

    @Override
    public long getAccountId() {
        return mAccountId;
    }

    @Override
    public String getNickName() {
        return mNickName;
    }

    @Override
    public OrgInfo getOrgInfo() {
        return mOrgInfo;
    }

    /** The organization part of a user (org_exinfo). */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrgInfoInternal implements OrgInfo {
        /**
         * Read from org_id inside org_exinfo; 0 when absent.
         */
        @JsonProperty("org_id")
        private long mOrgId;

        @Override
        public long getOrgId() {
            return mOrgId;
        }
    }
}
