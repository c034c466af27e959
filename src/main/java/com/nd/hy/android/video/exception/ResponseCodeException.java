package com.nd.hy.android.video.exception;

/** A video address check failed: the server answered with an error status. */
public class ResponseCodeException extends ErrorLogException {

    public ResponseCodeException() {
        super("the server answered with an error status");
    }
}
