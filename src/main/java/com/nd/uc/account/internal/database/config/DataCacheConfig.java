package com.nd.uc.account.internal.database.config;

/** The database of the institution data cache. */
public class DataCacheConfig {
    public String getDbName() {
        return "UcCache.db";
    }

    public int getDbVersion() {
        return 1;
    }
}
