package com.nd.uc.account.internal.bean.entity;

/** Data that the SDK caches, by its id. */
public interface Entity<K> {
    K getId();

    /** True for placeholder data that was not read from the server. */
    boolean isMockData();
}
