package com.nd.hy.android.video.exception;

/** A video address check failed: the address could not be read. */
public class FileNotFoundException extends ErrorLogException {

    public FileNotFoundException() {
        super("the address could not be read");
    }
}
