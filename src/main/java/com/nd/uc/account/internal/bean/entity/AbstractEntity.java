/*
 * Base for cached entities. It keeps an expiry flag in memory only and reports CacheType.UNKNOWN
 * unless a subclass overrides it. The @JsonIgnore marks keep both values out of the cached JSON.
 */
package com.nd.uc.account.internal.bean.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.nd.uc.account.internal.bean.enums.CacheType;

/** Base of the cached entities. */
public abstract class AbstractEntity<K> implements Entity<K> {
    @JsonIgnore
    private boolean mIsExpire;

    @JsonIgnore
    @Override
    public CacheType getCacheType() {
        return CacheType.UNKNOWN;
    }

    @JsonIgnore
    @Override
    public boolean isExpire() {
        return mIsExpire;
    }

    @Override
    public void setIsExpire(boolean isExpire) {
        mIsExpire = isExpire;
    }
}
