package com.nd.uc.account.internal.bean.entity;

/** Base of the cached entities. */
public abstract class AbstractEntity<K> implements Entity<K> {
}
