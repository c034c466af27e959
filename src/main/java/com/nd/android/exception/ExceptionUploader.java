/*
 * Exposes the public entry points that pass an executor to ReportFiles and start uploading stored
 * exception logs, plus a one-shot direct upload. init first stores the executor, then
 * uploadOnExecutor moves the pending upload off the main thread, or runs it inline on any other
 * thread. Pending upload does nothing until ContextHolder has a context.
 */
package com.nd.android.exception;

import android.content.Context;
import android.os.Looper;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 异常日志上报入口
 */
public class ExceptionUploader {

    public static void init(Executor exec) {
        ReportFiles.setExecutor(exec);
        uploadOnExecutor(exec);                 //将已存在的异常日志进行上报
    }

    private static void uploadOnExecutor(Executor executor) {
        // On the main thread the upload is handed to the executor; with a null executor it is only
        // logged and nothing is uploaded.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        uploadPending();
                    }
                });
            } else {
                Logger.e("ExceptionUploader", "uploadException: executor is null");
            }
        } else {
            uploadPending();
        }
    }

    private static void uploadPending() {
        if (ContextHolder.hasContext()) {
            ReportFiles.uploadPending(ContextHolder.getContext());       //读取本地异常上报的异常日志
        }
    }

    public static void uploadImmediate(Context context, String level, String logger, String message, String errorCode, String errorStack, String traceId, Map<String, Object> extras) {
        if (context != null) {
            // The application context is passed on rather than the caller's context.
            ReportFiles.uploadImmediate(context.getApplicationContext(), level, logger, message, errorCode, errorStack, traceId, extras);
        } else {
            Logger.v("ExceptionUploader", "uploadImmediate context is null");
        }
    }
}
