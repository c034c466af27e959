package com.nd.android.exception;

/** How grave a reported exception is; its name is what the reports and their database store. */
public enum ExcLevel {
    WARN, ERROR, FATAL
}
