package com.nd.hy.android.video.exception;

/** A video address check failed: the answer is no video or audio. */
public class ContentTypeException extends ErrorLogException {

    public ContentTypeException() {
        super("the answer is no video or audio");
    }
}
