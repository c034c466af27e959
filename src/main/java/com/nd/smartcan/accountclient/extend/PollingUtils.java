/*
 * Schedules a service to be started again and again through AlarmManager, and cancels that
 * schedule. Start and stop both build the same PendingIntent for the service class (request code
 * 0, an Intent naming only the class), and that match is how cancel finds the alarm that start
 * set.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** Starts a service now and then every half hour (AlarmManager), until stopped. */
public final class PollingUtils {
    private static final long INTERVAL = AlarmManager.INTERVAL_HALF_HOUR;

    private PollingUtils() {
    }

    private static PendingIntent pendingIntent(Context context, Class<? extends Service> service) {
        return PendingIntent.getService(context, 0, new Intent(context, service),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startPollingService(Context context, Class<? extends Service> service) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run is due at once, then about every half hour. Inexact repeating lets the
        // system batch the alarm, and ELAPSED_REALTIME does not wake a sleeping device.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), INTERVAL,
                pendingIntent(context, service));
    }

    public static void stopPollingService(Context context, Class<? extends Service> service) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pendingIntent(context, service));
    }
}
