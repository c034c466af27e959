package com.nd.android.lesson.report;

import android.util.Log;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.umeng.analytics.MobclickAgent;

/** Reports a live or record playback failure to the analytics error log. */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(String code, String message, String detail) {
        String error = code + ":" + message + "_" + detail;
        Log.w(TAG, error);
        MobclickAgent.reportError(AppContextHolder.getContext(), error);
    }
}
