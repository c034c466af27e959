package com.nd.hy.android.logger.core;

/** The logger for debugging the logging itself: writes straight to logcat. */
public class DebugLogger extends Logger {

    private final Appender appender = new Appender("DebugLogger");

    @Override
    public void log(Level level, Object message, Throwable throwable) {
        appender.append(level, null, message, throwable);
    }
}
