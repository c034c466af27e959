package com.nd.hy.android.video.engine.model;

/** What the player reports when playing fails. */
public class PlayErrorInfo {

    private final String message;

    public PlayErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
