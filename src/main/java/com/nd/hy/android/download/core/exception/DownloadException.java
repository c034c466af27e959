package com.nd.hy.android.download.core.exception;

/** A download step failed; the message says why. */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
