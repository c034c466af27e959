/*
 * Handles each start intent on the IntentService worker thread. It reads the live id, looks up
 * that live's schedule in the local ActiveAndroid table and, only if a row is found, posts a
 * notification that opens the splash screen when tapped. showNotification sets up the channel, the
 * tap intent and the notification, in that order.
 */
package com.hy.up91.android.edu.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.view.user.SplashActivity;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.up591.android.R;

/**
 * Started by the alarm that the home tab sets five minutes before a live course begins
 * (extra RECENT_LIVE_COURSE_REMIND, the live id): it tells the user that the course is about to
 * begin.
 */
public class RecentLiveCourseRemindService extends IntentService {

    /**
     * All reminders share this one channel; it is named after the app's label.
     */
    private static final String CHANNEL_ID = "LIVE_COURSE_NOTIFY_ID";

    public RecentLiveCourseRemindService() {
        super("RecentLiveCourseRemindService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra ends the work without any notification.
        String liveId = intent == null ? null : intent.getStringExtra("RECENT_LIVE_COURSE_REMIND");
        if (liveId == null) {
            return;
        }
        // executeSingle returns one matching row, or null when none matches, and then nothing is
        // shown.
        LiveCourseSchedules schedule = new Select().from(LiveCourseSchedules.class)
                .where("liveId = ?", liveId).executeSingle();
        if (schedule != null) {
            showNotification(schedule);
        }
    }

    private void showNotification(LiveCourseSchedules schedule) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Channels exist only from Android O onward. Creating the channel again with the same id
        // on every reminder does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(getApplicationInfo().labelRes), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent,
        // which opens the splash screen. The mutability flag must be stated explicitly on newer
        // Android versions.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The content text puts the schedule's title into the string resource. The shown time
        // comes from the session's clock, and auto-cancel removes the notification once it is
        // tapped.
        builder.setContentTitle(getString(R.string.j_live_remind_title))
                .setContentText(getString(R.string.j_live_remind_content, schedule.getTitle()))
                .setContentIntent(open)
                .setWhen(AssistSession.getInstance().getCurrentTime())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.logo_91up);
        // The live id is the notification id, so a second reminder for the same live replaces the
        // first, while different lives stack up.
        manager.notify(schedule.getLiveId(), builder.build());
    }
}
