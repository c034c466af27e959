package com.nd.hy.android.logger.core;

import com.nd.hy.android.logger.core.platform.PlatformChecker;

/**
 * 日志 Logger 抽象基类
 * <p>
 * 通过 {@link #getLogger(String)} 获取 Logger 实例，
 * 底层由 {@link LoggerManager} 统一管理。
 */
public abstract class Logger {

    /** 日志仓库，维护包名前缀到 {@link AppenderConfig} 的映射 */
    public static LoggerRegistry loggerFactory = new LoggerRegistry();

    /** 平台检查通过时创建，否则为 null */
    public static DebugLogger defaultLogger = null;

    static {
        // When the platform check fails, defaultLogger stays null, so callers must check it before
        // use.
        if (PlatformChecker.isAvailable()) {
            defaultLogger = new DebugLogger();
        }
    }

    /**
     * 获取 Logger 实例，委托给 {@link LoggerManager#getLogger(String)}
     * <p>
     * 内部会调用 {@link LoggerRegistry#getAppender(String)} 查找匹配的 {@link AppenderConfig}，
     * 未找到则使用默认 appender。
     *
     * @param name 类名
     * @return Logger 实例
     */
    public static Logger getLogger(String name) {
        return LoggerManager.getLogger(name);
    }

    /**
     * 写入 DEBUG 级别日志
     *
     * @param message 日志内容
     */
    public void debug(Object message) {
        log(Level.DEBUG, message);
    }

    /**
     * Subclasses implement only this method. debug and the two-argument log forward here.
     */
    public abstract void log(Level level, Object message, Throwable throwable);

    /**
     * 写入指定级别日志
     *
     * @param level   日志级别
     * @param message 日志内容
     */
    public void log(Level level, Object message) {
        // The throwable is always null on this path.
        log(level, message, null);
    }

    /**
     * 获取 Root Logger（使用默认 appender，无需匹配包名前缀）
     *
     * @return Root {@link Logger} 实例
     */
    public static Logger getRootLogger() {
        // The root logger is created once, when LoggerManager is initialized, and the same
        // instance is returned on every call.
        return LoggerManager.getRootLogger();
    }
}
