package com.nd.hy.android.video.exception;

/** A video address check failed: the connection or a read timed out. */
public class ConnectTimeoutException extends ErrorLogException {

    public ConnectTimeoutException() {
        super("the connection or a read timed out");
    }
}
