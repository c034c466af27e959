/*
 * Checked exception that only passes a detail message to Exception.
 */
package com.nd.android.sdp.common.photopicker.utils;

public class FileTooBigException extends Exception {
    public FileTooBigException(String detailMessage) {
        super(detailMessage);
    }
}
