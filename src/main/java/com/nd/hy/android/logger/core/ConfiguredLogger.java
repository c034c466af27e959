package com.nd.hy.android.logger.core;

/** A logger that writes through the appender its name resolved to. */
public class ConfiguredLogger extends Logger {

    private final AppenderConfig appenderConfig;
    private final String name;

    public ConfiguredLogger(AppenderConfig appenderConfig, String name) {
        this.appenderConfig = appenderConfig;
        this.name = name;
    }

    @Override
    public void log(Level level, Object message, Throwable throwable) {
        appenderConfig.append(level, name, message, throwable);
    }
}
