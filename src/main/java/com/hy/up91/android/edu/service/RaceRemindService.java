/*
 * Handles each "race" intent on an IntentService worker thread. It reads the race id from the
 * extras and looks up that Race row for the current user with ActiveAndroid. It then posts a
 * notification that opens SplashActivity when tapped. After posting, it writes the row back as
 * reminded. A missing extra or a missing row ends the call without a notification.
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
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.hy.up91.android.edu.view.user.SplashActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.Race;

public class RaceRemindService extends IntentService {

    private final String channelId = "RACE_NOTIFY_ID";

    public RaceRemindService(){
        super("RaceRemindService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Extras may be absent, in which case raceId stays null and nothing happens.
        Bundle extras = intent.getExtras();
        String raceId = null;
        if (extras != null){
                raceId = extras.getString("race");
        }

        if (raceId != null){
            Log.d("jiaoy","发送通知："+raceId);
            Race race = queryRace(raceId);
            if (race != null){
                Log.d("jiaoy","查询结果："+race.toString());
                showNotification(race);
            }
        }
    }

    private void showNotification(Race race){
        long currentTimeMillis = AssistSession.getInstance().getCurrentTime();
        // API 21 and later get the dedicated logo as small icon; older versions fall back to the
        // launcher icon.
        boolean hasLogo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(RaceRemindService.this);

        // Android O and later drop notifications without a channel. The channel is created on
        // every call, named after the app label, and an existing id is simply reused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(channelId,AppContextHolder.getString(AppContextHolder.getContext().getApplicationInfo().labelRes), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        builder.setContentTitle(getString(R.string.notification_title))
                .setContentText(String.format(getString(R.string.notification_content),race.getTitle()))
                .setContentIntent(createContentIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker(getString(R.string.notification_title))
                .setWhen(currentTimeMillis)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSmallIcon(hasLogo ? R.drawable.logo_91up : R.mipmap.ic_launcher);

        // The race id is the notification id, so a second reminder for the same race replaces the
        // first instead of stacking.
        notificationManager.notify(race.getRaceId(), builder.build());
        //更新数据库为已通知状态
        markAsRemind(race);
    }

    private void markAsRemind(Race race){
        race.setRemind(true);

        // The row is matched on both the current user id and the race id, the same pair queryRace
        // used to find it.
        new Update(Race.class).set("isRemind = ?",true).where("uid = ? and raceId = ?"
                ,""+ AssistModule.INSTANCE.getUserState().getUserId(),""+race.getRaceId()).execute();
    }

    private PendingIntent createContentIntent(int flag) {

        // Request code 0 and the same target mean every reminder shares one PendingIntent;
        // FLAG_IMMUTABLE is required from Android 12 on.
        return PendingIntent.getActivity(this, 0, new Intent(this,SplashActivity.class), flag | PendingIntent.FLAG_IMMUTABLE);
    }

    private Race queryRace(String raceId){

        // Both ids are passed as strings; executeSingle yields the first matching row or null.
        return new Select().from(Race.class).where("uid = ? and raceId = ?"
                ,""+AssistModule.INSTANCE.getUserState().getUserId(),""+raceId).executeSingle();

    }
}
