/*
 * A Jackson-mapped user. Annotated members are filled from their JSON names and unknown names are
 * dropped. The two extra-info maps take whatever nested object the server sends under org_exinfo
 * and realm_exinfo. Because the class is Serializable, the whole user can be stored with those
 * maps, so the values in them must be serializable too.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** A user as the account server sends it, with the organization and subsystem (realm) extras. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    @JsonProperty("user_id")
    private long mUid;
    @JsonProperty("user_name")
    private String mUserName;
    @JsonProperty("nick_name")
    private String mNickName;
    @JsonProperty("mobile")
    private String mMobile;
    @JsonProperty("email")
    private String mEmail;
    /**
     * Kept as the server's int flags and returned unchanged by the getters.
     */
    @JsonProperty("isbind_mobile")
    private int mIsbindMobile;
    @JsonProperty("isbind_email")
    private int mIsbindEmail;
    @JsonProperty("source_plat")
    private String mSourcePlat;
    /**
     * Starts as an empty map, so the getter still returns a map when the JSON has no such field.
     * OrgSyncService reads org_id from this map.
     */
    @JsonProperty("org_exinfo")
    private Map<String, Object> mOrgExInfo = new HashMap<>();
    @JsonProperty("realm_exinfo")
    private Map<String, Object> mRealmExInfo = new HashMap<>();
    /**
     * Never read from or written to JSON; only setHasDetail changes it.
     */
    @JsonIgnore
    private boolean mHasDetail;

    public User() {
    }

    /**
     * Builds a user known only by id; every other field keeps its default.
     */
    public User(long uid) {
        mUid = uid;
    }

    public long getUid() {
        return mUid;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getEmail() {
        return mEmail;
    }

    public int getIsbindMobile() {
        return mIsbindMobile;
    }

    public int getIsbindEmail() {
        return mIsbindEmail;
    }

    public String getSourcePlat() {
        return mSourcePlat;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers show up in this user.
     */
    public Map<String, Object> getOrgExInfo() {
        return mOrgExInfo;
    }

    public Map<String, Object> getRealmExInfo() {
        return mRealmExInfo;
    }

    /** True once the full information (not only the list fields) was read. */
    public void setHasDetail(boolean hasDetail) {
        mHasDetail = hasDetail;
    }
}
