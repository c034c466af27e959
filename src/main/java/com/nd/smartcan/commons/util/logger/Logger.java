package com.nd.smartcan.commons.util.logger;

import android.util.Log;

/** The frame's log: writes to the Android log under the caller's tag. */
public final class Logger {

    private static volatile boolean sReleaseMode;

    private Logger() {
    }

    /** In release mode only warnings and errors are written. */
    public static void setReleaseMode(boolean releaseMode) {
        sReleaseMode = releaseMode;
    }

    public static void v(String tag, String msg) {
        if (!sReleaseMode) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (!sReleaseMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!sReleaseMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(Class<?> tag, String msg) {
        d(tag.getSimpleName(), msg);
    }

    public static void i(Class<?> tag, String msg) {
        i(tag.getSimpleName(), msg);
    }

    public static void w(Class<?> tag, String msg) {
        w(tag.getSimpleName(), msg);
    }

    public static void e(Class<?> tag, String msg) {
        e(tag.getSimpleName(), msg);
    }
}
