package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.bean.Org;
import com.nd.uc.account.internal.bean.enums.CacheType;

/** An organization as the server describes it, cached by its id. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgInternal extends AbstractEntity<Long> implements Org {
    @JsonProperty("org_id")
    private long mOrgId;
    @JsonIgnore
    private boolean mMockData;

    public OrgInternal() {
    }

    /** A placeholder for an org the server could not be asked about. */
    public OrgInternal(long orgId) {
        mOrgId = orgId;
        mMockData = true;
    }

    @JsonIgnore
    @Override
    public long getOrgId() {
        return mOrgId;
    }

    @JsonIgnore
    @Override
    public Long getId() {
        return mOrgId;
    }

    @JsonIgnore
    @Override
    public boolean isMockData() {
        return mMockData;
    }

    @JsonIgnore
    @Override
    public CacheType getCacheType() {
        return CacheType.ORG;
    }
}
