package com.nd.uc.account.internal.bean.entity;

import com.nd.uc.account.internal.bean.enums.CacheType;

/** Data that the SDK caches, by its id. */
public interface Entity<K> {
    K getId();

    /** True for placeholder data that was not read from the server. */
    boolean isMockData();

    /** The kind of cached data, stored with it so that it can be read back as its class. */
    CacheType getCacheType();

    /** True when the copy read from the database cache is older than its validity. */
    boolean isExpire();

    void setIsExpire(boolean isExpire);
}
