package com.nd.smartcan.content.base.exception;

/** The transfer task was told to pause. */
public class TaskPauseException extends Exception {
    public TaskPauseException(String message) {
        super(message);
    }
}
