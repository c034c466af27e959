/*
 * Gates debug output behind the static enabled flag and a level. When enabled, messages with
 * non-empty text and a non-empty tag or non-null source go to Logcat at level 0, or to standard
 * output without a tag at any other level.
 */
package com.hy.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.hy.lib.android.common.utils.text.LogTagResolver;

public class DebugLog {
    private static int level = 0;
    private static boolean enabled = false;

    public static void logDebug(String tag, String message) {
        log(1, tag, message);
    }

    /**
     * The tag is the source's simple class name, so a MainActivity instance logs under
     * "MainActivity".
     */
    public static void logDebug(Object source, String message) {
        log(1, source, message);
    }

    /**
     * Ignores level and message checks, and prints to standard error only while enabled.
     */
    public static void logThrowable(Throwable throwable) {
        if (enabled) {
            if (throwable != null) {
                throwable.printStackTrace();
            }
        }
    }

    private static boolean isLoggable(Object source, String message) {
        return source != null && !TextUtils.isEmpty(message);
    }

    private static boolean isLoggable(String tag, String message) {
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message);
    }

    private static void log(int priority, Object source, String message) {
        if (enabled && isLoggable(source, message)) {
            if (level == 0) {
                write(priority, source.getClass().getSimpleName(), message);
            } else {
                print(message);
            }
        }
    }

    private static void log(int priority, String tag, String message) {
        if (enabled && isLoggable(tag, message)) {
            if (level == 0) {
                write(priority, tag, message);
            } else {
                print(message);
            }
        }
    }

    private static void write(int priority, String tag, String message) {
        // The tag passes through LogTagResolver, called with 23, before it reaches Log.
        tag = LogTagResolver.resolve(23, tag);
        // Priority 1 logs at debug and 2 at error; any other value writes nothing. The public
        // methods shown pass only 1.
        switch(priority) {
            case 1:
                Log.d(tag, message);
                break;
            case 2:
                Log.e(tag, message);
        }

    }

    private static void print(String message) {
        System.out.println(message);
    }
}
