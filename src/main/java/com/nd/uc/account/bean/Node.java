package com.nd.uc.account.bean;

/** A node (department) of an organization. */
public interface Node {
    long getNodeId();
}
