package com.nd.hy.android.logger.core;

/** The logger handed out while logging is disabled: it drops everything. */
public class NoOpLogger extends Logger {

    @Override
    public void log(Level level, Object message, Throwable throwable) {
    }
}
