package com.nd.smartcan.datatransfer.SelfException;

import java.io.IOException;

/** A download that the server answered with an error status. */
public class SelfIOException extends IOException {

    private final int mResponseCode;

    public SelfIOException(String message, int responseCode) {
        super(message);
        mResponseCode = responseCode;
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
