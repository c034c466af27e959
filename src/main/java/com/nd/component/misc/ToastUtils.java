/*
 * Shows messages through one shared Toast built from the application context and hides it with a
 * delayed cancel task on a static Handler. Each call drops the pending cancel and does nothing if
 * the app's process is neither foreground nor visible. Otherwise it updates the text and
 * reschedules the cancel, so the most recent call's duration applies.
 */
package com.nd.component.misc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

public final class ToastUtils {
    private static Toast toast;
    /**
     * new Handler() binds to the looper of the thread that first loads this class, where the
     * cancel task then runs.
     */
    private static Handler handler = new Handler();
    private static Runnable cancelToastTask = new Runnable() {
        @Override
        public void run() {
            if (toast != null)
                toast.cancel();
        }
    };

    public static void showToast(Context context, String msg, int duration) {
        if (context != null) {
            context = context.getApplicationContext();
        }
        handler.removeCallbacks(cancelToastTask);
        if (isAppInBackground(context)) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            if (toast != null) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            // Duration is the delay in milliseconds before the cancel task hides the toast; 0
            // becomes 2000.
            if (duration == 0) {
                duration = 2000;
            }
            handler.postDelayed(cancelToastTask, duration);
            toast.show();
        }
    }


    public static void showToast(Context context, int resId, int duration) {
        if (context != null) {
            context = context.getApplicationContext();
        }
        // Only positive resource ids are resolved; others show nothing.
        if (resId > 0) {
            showToast(context, context.getResources().getString(resId), duration);
        }
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            // The first running process whose name starts with the package name decides; with no
            // match or no ActivityManager the app counts as foreground.
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.startsWith(context.getPackageName())) {
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                }
            }
        }
        return false;
    }
}
