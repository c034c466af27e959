package com.nd.smartcan.content.base.exception;

/** The transfer task was told to stop. */
public class TaskStopException extends Exception {
    public TaskStopException(String message) {
        super(message);
    }
}
