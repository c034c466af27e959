/*
 * Static entry point for data collection. Every call first makes sure one DataCollectionHandler
 * exists on a dedicated HandlerThread, then posts an event or flush message to it through
 * MessageSender. recordMiddle and recordEnd differ only in the stage label stored in the
 * EventInfo. flush asks the handler to save everything queued so far.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * 数据收集统一入口
 */
public final class DataCollector {
    private static int batchSize = 20;
    // 消息队列
    private static volatile Handler    handler;

    private DataCollector() {}

    /**
     * 记录中间态日志
     * @param context 上下文
     * @param traceName 用户输入日志存储名，用于针对此日志设置日志存储方式：详见DataCollectionHandler.registerEventSaver
     * @param tag 过滤标签
     * @param message 日志内容
     */
    public static void recordMiddle(Context context, String traceName, String tag, String message) {
        initHandler();
        EventInfo event = new EventInfo(context, traceName, tag, "middle", message);
        MessageSender.sendEvent(handler,event);
    }

    /**
     * 在终态中插入message
     * @param context 上下文
     * @param traceName 用户输入日志存储名，用于针对此日志设置日志存储方式：详见DataCollectionHandler.registerEventSaver
     * @param tag 过滤标签
     * @param message 日志内容
     */
    public static void recordEnd(Context context, String traceName, String tag, String message) {
        initHandler();
        EventInfo event = new EventInfo(context, traceName, tag, "end", message);
        MessageSender.sendEvent(handler,event);
    }

    /**
     * 刷新日志，把缓存队列中的日志全部交给存储处理
     */
    public static void flush() {
        initHandler();
        MessageSender.sendFlush(handler);
    }

    /**
     * Double-checked locking on the volatile field starts the thread and creates the handler only
     * once, even when several threads call at the same moment.
     */
    private static void initHandler() {
        if(null == handler) {
            synchronized (DataCollector.class) {
                if (null == handler) {
                    HandlerThread dataCollectThread = new HandlerThread("SmartcanDataCollection");
                    dataCollectThread.start();
                    handler = new DataCollectionHandler(dataCollectThread.getLooper(), batchSize);
                }
            }
        }
    }
}
