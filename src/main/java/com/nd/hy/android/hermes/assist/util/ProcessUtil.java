/*
 * Finds the current process's name by trying three sources in turn, and reads the package name
 * from the context.
 */
package com.nd.hy.android.hermes.assist.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {

    /** The name of the process this code runs in, e.g. "com.up591.android" for the main one. */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from Android P on, so older versions go straight
        // to the running-process list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && Application.getProcessName() != null) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // When no running process matches this pid, the application's declared process name is the
        // fallback.
        return context.getApplicationInfo().processName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
