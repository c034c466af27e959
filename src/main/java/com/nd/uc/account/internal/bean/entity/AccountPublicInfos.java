/*
 * JSON model of a list of account public info. Jackson fills items, and each item's ids arrive as
 * strings, while its numeric ids are written later by callers through the setters.
 */
package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.bean.AccountPublicInfo;

import java.util.List;

/** The public information of several accounts. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountPublicInfos {
    /**
     * Null, not an empty list, when the response has no items key.
     */
    @JsonProperty("items")
    private List<AccountPublicInfoInternal> mItems;

    public List<AccountPublicInfoInternal> getItems() {
        return mItems;
    }

    /** One account's public information; the ids come encrypted with the session key. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AccountPublicInfoInternal implements AccountPublicInfo {
        @JsonProperty("account_id")
        private String mAccountIdStr;
        @JsonProperty("user_id")
        private String mUserIdStr;
        @JsonProperty("login_credential")
        private String mLoginCredential;
        /**
         * A missing has_account reads as false, the default for a primitive boolean.
         */
        @JsonProperty("has_account")
        private boolean mHasAccount;
        /**
         * Jackson never touches this field. It stays 0 until setAccountId is called, and
         * mAccountIdStr keeps the received text alongside it.
         */
        @JsonIgnore
        private long mAccountId;
        /**
         * Likewise 0 until setUserId writes it; mUserIdStr is left as received.
         */
        @JsonIgnore
        private long mUserId;

        public String getAccountIdStr() {
            return mAccountIdStr;
        }

        public void setAccountId(long accountId) {
            mAccountId = accountId;
        }

        public String getUserIdStr() {
            return mUserIdStr;
        }

        public void setUserId(long userId) {
            mUserId = userId;
        }

        public String getLoginCredential() {
            return mLoginCredential;
        }

        /**
         * Unlike the id setters, this overwrites a value Jackson already filled from
         * login_credential.
         */
        public void setLoginCredential(String loginCredential) {
            mLoginCredential = loginCredential;
        }

        @Override
        public boolean isHasAccount() {
            return mHasAccount;
        }
    }
}
