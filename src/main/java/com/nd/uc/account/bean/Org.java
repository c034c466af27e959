package com.nd.uc.account.bean;

/** An organization. */
public interface Org {
    long getOrgId();
}
