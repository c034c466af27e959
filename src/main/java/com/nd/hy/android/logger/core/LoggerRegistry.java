/*
 * Keeps the registered appender configs, in the order they were added, plus one default config;
 * the default's empty name makes its logcat tag "Logger2", and the constructor starts it at once.
 */
package com.nd.hy.android.logger.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** 日志仓库: the appenders by package prefix, and the default (root) appender. */
public class LoggerRegistry {

    private final Map<String, AppenderConfig> appenders = new LinkedHashMap<>();
    private final AppenderConfig defaultAppender;

    public LoggerRegistry() {
        defaultAppender = new AppenderConfig("", createAppender(""));
        defaultAppender.start();
    }

    /**
     * Matches the exact key only, with no prefix search, and returns null for a name that was
     * never registered.
     */
    public AppenderConfig getAppender(String name) {
        return appenders.get(name);
    }

    public Map<String, AppenderConfig> getAppenders() {
        return appenders;
    }

    public AppenderConfig getDefaultAppender() {
        return defaultAppender;
    }

    public Appender createAppender(String name) {
        return new Appender(name);
    }
}
