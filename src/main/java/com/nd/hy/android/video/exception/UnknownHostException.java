package com.nd.hy.android.video.exception;

/** A video address check failed: the host is unknown. */
public class UnknownHostException extends ErrorLogException {

    public UnknownHostException() {
        super("the host is unknown");
    }
}
