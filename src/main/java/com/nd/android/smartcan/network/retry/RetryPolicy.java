package com.nd.android.smartcan.network.retry;

/** How often a failed request is tried again, and how long to wait between tries. */
public class RetryPolicy {

    /** No retry. */
    public static final RetryPolicy NONE = new RetryPolicy() {
        @Override
        public void setRetryAttempts(int retryAttempts) {
        }

        @Override
        public void setRetryDelay(int retryDelayMillis) {
        }
    };

    private int mRetryAttempts;
    private int mRetryDelayMillis;

    public void setRetryAttempts(int retryAttempts) {
        mRetryAttempts = Math.max(0, retryAttempts);
    }

    public void setRetryDelay(int retryDelayMillis) {
        mRetryDelayMillis = Math.max(0, retryDelayMillis);
    }

    public int getRetryAttempts() {
        return mRetryAttempts;
    }

    public int getRetryDelay() {
        return mRetryDelayMillis;
    }
}
