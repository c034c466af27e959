/*
 * Static Android helpers. They detect whether any network is connected, test whether the app's
 * package is not on top of the running task, and schedule or cancel an alarm broadcast to
 * ClearCacheReceiver. Both alarm methods build intents with the same component, action and request
 * code 0, so cancel matches the PendingIntent that set registered.
 */
package com.nd.ui.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.nd.ui.broadcast.ClearCacheReceiver;

import java.util.List;

/**
 * System tool class
 */
public class SystemUtils {


    /**
     * check network is available
     */
    @SuppressWarnings("unused")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is missing or no network reports CONNECTED. The first
        // connected entry of any type ends the scan.
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Run in the background
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. An empty list counts as background, and so does a top
        // activity from another package.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        return taskInfo.isEmpty() || !taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * register alarm for clear cache
     */
    public static void setClearCacheAlarm(Context cx, long triggerAtMillis, long intervalMillis) {
        Intent intent = new Intent(cx, ClearCacheReceiver.class);
        intent.setAction("com.nd.social.setting.clear.cache.clock");
        intent.putExtra("intervalMillis", intervalMillis);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // rescheduling carries the new interval.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cx, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, setWindow fires once within the window that starts at triggerAtMillis
        // and lasts intervalMillis, for example T to T+3600000 for an hour. Older releases get a
        // repeating alarm at that interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setWindow(AlarmManager.RTC_WAKEUP, triggerAtMillis
                    , intervalMillis, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis
                    , intervalMillis, pendingIntent);
        }
    }

    /**
     * cancel alarm
     */
    public static void cancelClearCacheAlarm(Context cx) {
        Intent intent = new Intent(cx, ClearCacheReceiver.class);
        intent.setAction("com.nd.social.setting.clear.cache.clock");
        // Matching ignores extras, so this intent without intervalMillis still finds the one that
        // setClearCacheAlarm registered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(cx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) cx.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
