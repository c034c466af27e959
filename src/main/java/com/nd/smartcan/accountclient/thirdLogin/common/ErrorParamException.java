package com.nd.smartcan.accountclient.thirdLogin.common;

/** A third-party login was asked without a parameter it needs. */
public class ErrorParamException extends Exception {
    public ErrorParamException(String message) {
        super(message);
    }
}
