/*
 * Holds the fields of a login answer. Jackson fills each field from the JSON name in its
 * annotation and skips unknown names because of ignoreUnknown. Fields the JSON lacks keep their
 * defaults, 0 or null. LoginResultConverter is the IJsonConverter hook that turns the raw answer
 * body into this object.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.core.restful.IJsonConverter;

/** The account server's answer to a login: the user id and the token. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResult {
    @JsonProperty("user_id")
    private long mUserId;
    @JsonProperty("access_token")
    private String mAccessToken;
    @JsonProperty("mac_key")
    private String mMacKey;
    @JsonProperty("mac_algorithm")
    private String mMacAlgorithm;
    @JsonProperty("refresh_token")
    private String mRefreshToken;
    /**
     * The expiry and the server time stay as the server's strings; nothing here parses them into
     * dates.
     */
    @JsonProperty("expires_at")
    private String mExpiresAt;
    @JsonProperty("server_time")
    private String mServerTime;

    public long getUserId() {
        return mUserId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getExpiresAt() {
        return mExpiresAt;
    }

    public String getServerTime() {
        return mServerTime;
    }

    /** Reads a login answer into a LoginResult. */
    public static class LoginResultConverter implements IJsonConverter {
        @Override
        public Object convert(String json) throws Exception {
            // Uses the shared object mapper from Json2Std. Any parse or mapping error is thrown to
            // the caller of convert.
            return Json2Std.getObectMapper().readValue(json, LoginResult.class);
        }
    }
}
