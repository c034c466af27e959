package com.nd.hy.android.commons.util;

import android.util.Log;

/** The framework's log: debug lines under a tag, and errors with their stack. */
public final class LogUtil {
    private static final String TAG = "Hermes";

    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
