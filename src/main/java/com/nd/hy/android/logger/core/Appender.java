package com.nd.hy.android.logger.core;

/** 日志输出器: writes the log lines of its loggers to logcat under its name (the root one under "Logger2"). */
public class Appender {

    private final String name;

    public Appender(String name) {
        this.name = name == null || name.isEmpty() ? "Logger2" : name;
    }

    public void append(Level level, String loggerName, Object message, Throwable throwable) {
        String text = (loggerName == null || loggerName.isEmpty() ? "" : loggerName + ": ") + message
                + (throwable == null ? "" : "\n" + android.util.Log.getStackTraceString(throwable));
        String tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
        android.util.Log.println(level.priority, tag, text);
    }
}
