// Stand-in for the mars smartbaseutils library (com.mars.smartbaseutils), which no registry serves.
package com.mars.smartbaseutils.net;

/** A failed network request: a code (HTTP status, or a negative local code) and a message. */
public class MarsNetException extends Exception {

    private final int code;

    public MarsNetException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
