package com.nd.hy.android.logger.core;

import com.nd.hy.android.logger.core.config.SettingsProvider;
import com.nd.hy.android.logger.core.internal.InternalLogger;

import java.util.Map;

/**
 * 日志管理类
 *
 */
public final class LoggerManager {

    /**
     * Field initializers run in textual order, so this is set before the static block below reads
     * it.
     */
    static SettingsProvider defaultConfig = new SettingsProvider();

    /** 日志是否启用，读取配置失败时为 false */
    static volatile boolean enabled;

    /** 根日志记录器，使用默认输出器（{@link LoggerRegistry#getDefaultAppender()}） */
    static Logger rootLogger;

    /** 读取配置中的启用状态，并创建根日志记录器 */
    static {
        // If reading the config throws, logging stays disabled for the life of the class, because
        // nothing here sets enabled again.
        try {
            enabled = defaultConfig.isEnabled();
        } catch (Exception e) {
            InternalLogger.error(e.getMessage());
            enabled = false;
        }

        // The root logger is created whether or not logging is enabled, so getRootLogger never
        // returns a NoOpLogger.
        rootLogger = createRootLogger();
    }

    /**
     * 获取 Logger 实例
     * <p>
     * 若 {@link #enabled} 为 false，返回 {@link NoOpLogger}；
     * 否则解析 {@code name} 对应的 {@link AppenderConfig}（最长前缀匹配或默认），
     * 绑定 appender 并启动后，返回 {@link ConfiguredLogger}。
     *
     * @param name 类名（完整限定名或包名前缀）
     * @return {@link ConfiguredLogger} 或 {@link NoOpLogger}
     */
    public static synchronized Logger getLogger(String name) {
        // A new NoOpLogger is returned on each call while logging is disabled.
        if (!enabled) {
            return new NoOpLogger();
        }

        LoggerRegistry loggerFactory = Logger.loggerFactory;
        AppenderConfig appenderConfig = resolveAppender(loggerFactory, name);

        // A new appender is created and started on every call, even for a name resolved before. It
        // is keyed by the config's name, not the class name.
        Appender appender = loggerFactory.createAppender(appenderConfig.getName());
        appenderConfig.setAppender(appender);
        appenderConfig.start();

        return new ConfiguredLogger(appenderConfig, name);
    }

    public static Logger getRootLogger() {
        return rootLogger;
    }

    /**
     * 创建根日志记录器，使用默认输出器
     *
     * @return 根 {@link ConfiguredLogger} 实例
     */
    private static Logger createRootLogger() {
        return new ConfiguredLogger(Logger.loggerFactory.getDefaultAppender(), "");
    }

    /**
     * 解析给定类对应的 {@link AppenderConfig}：精确匹配 → 最长前缀匹配 → 默认输出器
     *
     * @param loggerFactory 日志仓库，持有所有 {@link AppenderConfig}
     * @param className     类名，用于匹配输出器
     * @return 匹配的 {@link AppenderConfig} 或默认输出器
     */
    private static AppenderConfig resolveAppender(LoggerRegistry loggerFactory, String className) {
        AppenderConfig appenderConfig = loggerFactory.getAppender(className);

        if (appenderConfig == null) {
            appenderConfig = findLongestPrefixAppender(loggerFactory, className);
        }

        if (appenderConfig == null) {
            appenderConfig = loggerFactory.getDefaultAppender();
        }

        return appenderConfig;
    }

    /**
     * 在所有已注册的 {@link AppenderConfig} 中查找与 className 最长前缀匹配的输出器
     * <p>
     * 示例：className = {@code com.nd.hy.a.Foo}，已注册输出器 {@code com.nd.hy} 和 {@code com.nd.hy.a}
     * → 返回 {@code com.nd.hy.a} 对应的 appender。
     *
     * @param loggerFactory 日志仓库
     * @param className     待匹配的类名
     * @return 最长前缀匹配的 {@link AppenderConfig}，未找到返回 null
     */
    private static AppenderConfig findLongestPrefixAppender(LoggerRegistry loggerFactory, String className) {
        AppenderConfig result = null;
        String matchedKey = null;

        for (Map.Entry<String, AppenderConfig> entry : loggerFactory.getAppenders().entrySet()) {
            String key = entry.getKey();
            // The match is a plain string prefix, so the key "com.nd.hy" also matches
            // "com.nd.hyx.Foo". With the strict less-than, the first key of a tied length wins. An
            // empty key matches every name.
            if (className.startsWith(key) && (matchedKey == null || matchedKey.length() < key.length())) {
                result = entry.getValue();
                matchedKey = key;
            }
        }
        return result;
    }
}
