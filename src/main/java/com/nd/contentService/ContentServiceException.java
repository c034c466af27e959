package com.nd.contentService;

/** A transfer that could not be started. */
public class ContentServiceException extends Exception {
    public ContentServiceException(String message) {
        super(message);
    }
}
