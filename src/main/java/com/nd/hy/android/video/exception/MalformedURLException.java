package com.nd.hy.android.video.exception;

/** A video address check failed: the address is malformed. */
public class MalformedURLException extends ErrorLogException {

    public MalformedURLException() {
        super("the address is malformed");
    }
}
