package com.nd.smartcan.frame.model;

/**
 * Where a cached data layer reads from: the rest API (with ${...} arguments), the field that keys an
 * item, the field the list sorts by and how many seconds a cached answer stays fresh.
 */
public final class DataSourceDefine {

    private String mApi;
    private String mKeyField;
    private String mSortField;
    private int mExpire;

    public DataSourceDefine withApi(String api) {
        mApi = api;
        return this;
    }

    public DataSourceDefine withKeyField(String keyField) {
        mKeyField = keyField;
        return this;
    }

    public DataSourceDefine withSortField(String sortField) {
        mSortField = sortField;
        return this;
    }

    public DataSourceDefine withExpire(int seconds) {
        mExpire = seconds;
        return this;
    }

    public String getApi() {
        return mApi;
    }

    public String getKeyField() {
        return mKeyField;
    }

    public String getSortField() {
        return mSortField;
    }

    public int getExpire() {
        return mExpire;
    }
}
