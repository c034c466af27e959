package com.nd.uc.account.bean;

/** Account data that the SDK returns as is. */
public interface AccountRelation {
}
