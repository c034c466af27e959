package com.nd.uc.account;

/** An error of the account SDK: the server's error code (e.g. UC/PASSWORD_NOT_CORRECT) and its message. */
public class NdUcSdkException extends Exception {

    private final String mErrorCode;

    public NdUcSdkException(String message) {
        this(message, message);
    }

    public NdUcSdkException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
