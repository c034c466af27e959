/*
 * Static holder for the app-wide Context and a start-up duration; callers fill them, and the log
 * and network helpers read the context.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;

/** Holds the application context of the frame, and how long the frame's start took. */
public final class AppContextUtils {

    private static Context sContext;
    private static long sMafInitMilTime;

    private AppContextUtils() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Keeps the application context when there is one, so a passed Activity is not held. A
            // null argument is ignored and leaves the earlier value.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static long getMafInitMilTime() {
        return sMafInitMilTime;
    }

    public static void setMafInitMilTime(long mafInitMilTime) {
        sMafInitMilTime = mafInitMilTime;
    }
}
