/*
 * Thin wrappers over android.util.Log, one per level, each prefixing the tag with "NdUc." so that
 * all of the SDK's lines filter together. For example, tag "SecurityUtil" logs as
 * "NdUc.SecurityUtil".
 */
package com.nd.uc.account.internal.util;

import android.util.Log;

/** The account SDK's log, under one tag prefix. */
public final class Logger {
    private static final String PREFIX = "NdUc.";

    private Logger() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message, such as a null getMessage(), into "null", since Log
        // rejects null messages.
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
