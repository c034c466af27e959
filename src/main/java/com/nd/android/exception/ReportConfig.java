package com.nd.android.exception;

/** The reporter's outside configuration; ExceptionReporter keeps a slot for it. */
public class ReportConfig {
}
