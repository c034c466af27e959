package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.uc.account.bean.Node;
import com.nd.uc.account.internal.bean.enums.CacheType;

/** A node (department) of an organization as the server describes it, cached by its id. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeInternal extends AbstractEntity<Long> implements Node {
    @JsonProperty("node_id")
    private long mNodeId;
    @JsonIgnore
    private boolean mMockData;

    public NodeInternal() {
    }

    /** A placeholder for a node the server could not be asked about. */
    public NodeInternal(long nodeId) {
        mNodeId = nodeId;
        mMockData = true;
    }

    @JsonIgnore
    @Override
    public long getNodeId() {
        return mNodeId;
    }

    @JsonIgnore
    @Override
    public Long getId() {
        return mNodeId;
    }

    @JsonIgnore
    @Override
    public boolean isMockData() {
        return mMockData;
    }

    @JsonIgnore
    @Override
    public CacheType getCacheType() {
        return CacheType.NODE;
    }
}
