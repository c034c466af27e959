package com.nd.smartcan.accountclient.model;

/** Network settings of a login request; values of zero or below keep the defaults (retries: below zero). */
public class LoginOptions {
    private int mConnectionTimeout;
    private int mReadTimeout;
    private int mRetryAttempts = -1;
    private int mRetryDelays;

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public int getRetryDelays() {
        return mRetryDelays;
    }
}
