/*
 * A Jackson-mapped bean for one organization node. The node_id, node_name and node_full_name
 * fields of the JSON fill it, and the setters let callers build or change a node by hand.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A node (department, class, ...) of an organization. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrgNode {
    /**
     * Stays 0 when the JSON has no node_id.
     */
    @JsonProperty("node_id")
    private long mNodeId;
    @JsonProperty("node_name")
    private String mNodeName;
    @JsonProperty("node_full_name")
    private String mNodeFullName;

    public long getNodeId() {
        return mNodeId;
    }

    public void setNodeId(long nodeId) {
        mNodeId = nodeId;
    }

    public String getNodeName() {
        return mNodeName;
    }

    public void setNodeName(String nodeName) {
        mNodeName = nodeName;
    }

    public String getNodeFullName() {
        return mNodeFullName;
    }

    public void setNodeFullName(String nodeFullName) {
        mNodeFullName = nodeFullName;
    }
}
