/*
 * Pairs a registry name with an appender and gates its output: append forwards a line only after
 * start has been called and while an appender is set, and otherwise drops it without notice;
 * setAppender swaps the target and keeps the started state.
 */
package com.nd.hy.android.logger.core;

/** An appender registered under a name (a package prefix); it writes only once started. */
public class AppenderConfig {

    private final String name;
    private Appender appender;
    private boolean started;

    public AppenderConfig(String name, Appender appender) {
        this.name = name;
        this.appender = appender;
    }

    public String getName() {
        return name;
    }

    public void setAppender(Appender appender) {
        this.appender = appender;
    }

    public void start() {
        started = true;
    }

    public void append(Level level, String loggerName, Object message, Throwable throwable) {
        if (started && appender != null) {
            appender.append(level, loggerName, message, throwable);
        }
    }
}
