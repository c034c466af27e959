package com.nd.hy.android.video.exception;

/** A video address check failed: the answer's body could not be read. */
public class ReadDataFailException extends ErrorLogException {

    public ReadDataFailException() {
        super("the answer's body could not be read");
    }
}
