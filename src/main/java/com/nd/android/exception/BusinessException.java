package com.nd.android.exception;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * An exception a business module reports: its code, the tag of the module that logs it (logger), the
 * log text as message, a level, the stack of the throwable behind it and extra values. Each one gets
 * its own trace id unless the reporter sets one.
 */
public class BusinessException extends Exception {

    private final String errorCode;
    private final String logger;
    private ExcLevel level = ExcLevel.WARN;
    private String traceId = UUID.randomUUID().toString();
    private String errorStack;
    private Map<String, Object> extras;

    public BusinessException(String errorCode, String logger, String message) {
        super(message);
        this.errorCode = errorCode;
        this.logger = logger;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getLogger() {
        return logger;
    }

    public ExcLevel getLevel() {
        return level;
    }

    public void setLevel(ExcLevel level) {
        this.level = level;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getErrorStack() {
        return errorStack;
    }

    public void setErrorStack(Throwable throwable) {
        errorStack = Log.getStackTraceString(throwable);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
