package com.nd.hy.android.auth.model;

/** The answer of an AUC login: the server's error message, or none when the login passed. */
public class AuthResult {
    private final String mErrorMessage;

    public AuthResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
