package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.core.restful.ExtraErrorInfo;

/** A failed account request: the HTTP status and the server's error (code and message), if it answered. */
public class AccountException extends Exception {
    private final int mStatus;
    private final ExtraErrorInfo mErrorInfo;

    public AccountException(int status, ExtraErrorInfo errorInfo) {
        super(errorInfo == null ? "status " + status : errorInfo.getMessage());
        mStatus = status;
        mErrorInfo = errorInfo;
    }

    public int getStatus() {
        return mStatus;
    }

    public ExtraErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    /** NONE_CODE when the server gave no answer. */
    public Code getCode() {
        return mErrorInfo == null ? Code.NONE_CODE : Code.of(mErrorInfo.getCode());
    }

    public String getErrorMessage() {
        return mErrorInfo == null ? null : mErrorInfo.getMessage();
    }
}
