/*
 * Holds the result of a login call as Jackson reads it from JSON. Getters and setters are hidden
 * from auto-detection, so only the @JsonProperty fields are bound, and unknown keys in the
 * response are skipped instead of causing a failure. The two time fields go through
 * ServiceTimeDeserialize to become long values. Client login time, encryption type and extra info
 * have no JSON mapping, so the caller fills them in afterwards through their setters. The setters
 * on mapped fields let a caller build or patch a response by hand.
 */
package com.nd.uc.account.internal.bean.response.auth;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.uc.account.internal.bean.serialize.ServiceTimeDeserialize;

import java.util.Map;

/**
 *@description 登入响应实体
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse {
    @JsonProperty("account_type")
    private String mAccountType;

    @JsonProperty("account_id")
    private String mAccountId;

    @JsonProperty("user_id")
    private String mUid;

    @JsonProperty("access_token")
    private String mAccessToken;

    /**
     * Bound through ServiceTimeDeserialize instead of Jackson's default long handling; it stays 0
     * when the key is absent.
     */
    @JsonProperty("expires_at")
    @JsonDeserialize(using = ServiceTimeDeserialize.class)
    private long mExpireAt;

    @JsonProperty("refresh_token")
    private String mRefreshToken;

    @JsonProperty("mac_key")
    private String mMacKey;

    @JsonProperty("mac_algorithm")
    private String mMacAlgorithm;

    @JsonProperty("server_time")
    @JsonDeserialize(using = ServiceTimeDeserialize.class)
    private long mServerTime;

    /**
     * Read as an int; it stays 0 when the server omits the key.
     */
    @JsonProperty("password_change_regularly_claim")
    private int mPswChangeRegularlyClaim;

    /**
     * Excluded from JSON and written only by setClientLoginTime, so it reads 0 until the caller
     * sets it.
     */
    @JsonIgnore
    private long mClientLoginTime;

    /**
     * Excluded from JSON and 0 until setEncryptType is called.
     */
    @JsonIgnore
    private int mEncryptType;

    @JsonProperty("source_token_account_type")
    private String mSourceTokenAccountType;

    /**
     * Excluded from JSON and null at first; getExInfo returns the same map object that was last
     * passed to setExInfo.
     */
    @JsonIgnore
    private Map<String,Object> mExInfo;
    public void setClientLoginTime (long clientLoginTime) {
        mClientLoginTime = clientLoginTime;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpireAt() {
        return mExpireAt;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public long getServerTime() {
        return mServerTime;
    }

    public long getClientLoginTime() {
        return mClientLoginTime;
    }

    public int getEncryptType() {
        return mEncryptType;
    }

    public void setEncryptType(int encryptType) {
        mEncryptType = encryptType;
    }

    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setMacKey(String macKey) {
        mMacKey = macKey;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setExpireAt(long expireAt) {
        mExpireAt = expireAt;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        mMacAlgorithm = macAlgorithm;
    }

    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
    }

    public Map<String, Object> getExInfo() {
        return mExInfo;
    }

    public void setExInfo(Map<String, Object> exInfo) {
        mExInfo = exInfo;
    }

    public String getSourceTokenAccountType() {
        return mSourceTokenAccountType;
    }

    public void setSourceTokenAccountType(String sourceTokenAccountType) {
        mSourceTokenAccountType = sourceTokenAccountType;
    }

    public int getPswChangeRegularlyClaim() {
        return mPswChangeRegularlyClaim;
    }

    public void setPswChangeRegularlyClaim(int pswChangeRegularlyClaim) {
        mPswChangeRegularlyClaim = pswChangeRegularlyClaim;
    }
}
