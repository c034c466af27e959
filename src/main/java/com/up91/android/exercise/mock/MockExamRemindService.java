/*
 * Turns an incoming intent into a mock exam reminder notification. onHandleIntent runs on the
 * IntentService worker thread and reads the content, exam id and notification id from the extras.
 * It drops the intent when there are no extras, no content key or empty content. showNotification
 * then builds a big-text notification on the MOCK_EXAM_NOTIFY_ID channel, creating that channel
 * first on Android 8.0 and later, and posts it under the given notification id. Tapping the
 * notification sends a broadcast to NotificationClickReceiver carrying the exam id.
 */
package com.up91.android.exercise.mock;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;

public class MockExamRemindService extends IntentService {
    /**
     * Passed to IntentService as the name of its worker thread.
     */
    public static String SERVICE_NAME = "MockExamRemindService";

    public MockExamRemindService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Only intents carrying this exact key are handled; here only its presence is checked, and
        // an empty value is rejected below.
        if (!bundle.containsKey("SIMULATE_EXAM_NOTIFY_CONTETN")) {
            return;
        }

        String content = bundle.getString("SIMULATE_EXAM_NOTIFY_CONTETN");
        // Bundle.getInt returns 0 for a missing key, so a reminder without ids still posts, using
        // notification id 0 and request code 0.
        int examId = bundle.getInt("SIMULATE_EXAM_ID");
        int notifyId = bundle.getInt("MOCK_EXAM_NOTIFY_ID");
        if (StringUtils.isEmpty(content))
            return;
        showNotification(content, examId, notifyId);
    }


    private void showNotification(String content, int examId, int notifyId) {
        AssistSession.getInstance().init();
        boolean isLollipopVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        NotificationManager mNotificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 创建通知栏
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "MOCK_EXAM_NOTIFY_ID");
        //  8.0 以上的版本需要创建一个渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int labelRes = AppContextHolder.getContext().getApplicationInfo().labelRes;
            // The channel is named after the application label, and createNotificationChannel with
            // an existing id does not add a second channel, so this can run for every reminder.
            NotificationChannel notificationChannel = new NotificationChannel("MOCK_EXAM_NOTIFY_ID", AppContextHolder.getString(labelRes), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationMgr.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId("MOCK_EXAM_NOTIFY_ID");
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(getString(R.string.mock_notification_title))
                .bigText(content);

        // Content and full-screen intents are built separately but use the same exam id request
        // code, so both resolve to the same pending intent; auto-cancel removes the notification
        // once it is tapped.
        notificationBuilder.setStyle(bigTextStyle)
                .setContentTitle(getString(R.string.mock_notification_title))
                .setContentIntent(createContentIntent(PendingIntent.FLAG_UPDATE_CURRENT, examId))
                .setContentText(content)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setFullScreenIntent(createContentIntent(PendingIntent.FLAG_UPDATE_CURRENT, examId), true)
                .setDefaults(Notification.DEFAULT_ALL);

        // Lollipop and newer use the logo drawable as the small icon; older versions fall back to
        // the launcher icon.
        int smallIcon = R.mipmap.ic_launcher;
        if (isLollipopVersion) {
            smallIcon = R.drawable.logo_91up;
        }
        notificationBuilder.setSmallIcon(smallIcon);
        // Posting again with the same notifyId replaces the earlier notification instead of adding
        // a second one.
        mNotificationMgr.notify(notifyId, notificationBuilder.build());
    }

    /**
     * 通知栏  意图
     *
     * @param flag ，标识
     * @return PendingIntent 意图
     */
    private PendingIntent createContentIntent(int flag, int examId) {
        // The exam id is the request code, so each exam keeps its own pending intent and
        // FLAG_UPDATE_CURRENT only refreshes reminders for the same exam.
        Intent inntent = new Intent(this, NotificationClickReceiver.class);
        // The exam id travels under MOCK_EXAM_ID, a different key from the SIMULATE_EXAM_ID extra
        // this service reads.
        inntent.putExtra("MOCK_EXAM_ID", examId);
        return PendingIntent.getBroadcast(this, examId, inntent, flag);
    }
}
