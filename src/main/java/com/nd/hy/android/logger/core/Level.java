package com.nd.hy.android.logger.core;

/** 日志级别, with the android.util.Log priority each is written with. */
public enum Level {
    DEBUG(android.util.Log.DEBUG), INFO(android.util.Log.INFO), WARN(android.util.Log.WARN), ERROR(android.util.Log.ERROR);

    public final int priority;

    Level(int priority) {
        this.priority = priority;
    }
}
