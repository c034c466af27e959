package com.nd.hy.android.hermes.assist.base;

/**
 * A failure the server reports for a request (its message is shown to the user).
 */
public class BizException extends Exception {

    public BizException(String message) {
        super(message);
    }
}
