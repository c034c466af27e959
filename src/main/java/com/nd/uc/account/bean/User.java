package com.nd.uc.account.bean;

/** A user of an organization (or a person account). */
public interface User {

    long getUid();

    long getAccountId();

    OrgInfo getOrgInfo();

    /** The organization the user belongs to. */
    interface OrgInfo {
        long getOrgId();
    }
}
