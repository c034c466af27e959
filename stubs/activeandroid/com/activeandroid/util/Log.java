// Stand-in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.util;

/** ActiveAndroid's log, written to android.util.Log under the tag "ActiveAndroid". */
public final class Log {
    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String msg) {
        return android.util.Log.e(TAG, msg);
    }
}
