package com.hy.up91.android.edu.service;

import com.up591.android.SignedInStudent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivityTest;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up91.android.exercise.service.model.race.Race;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The race alarm's service notifies the user of a stored race and marks it reminded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class RaceRemindServiceTest {

    @Test
    public void notifiesOfTheRaceAndMarksItReminded() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Race race = new Race(7, 5, "Daily race", "2026-12-16 20:00:00", "2026-12-16 21:00:00");
        race.setUid("100");
        race.save();
        Context app = RuntimeEnvironment.getApplication();

        Robolectric.buildIntentService(RaceRemindService.class, new Intent(app, RaceRemindService.class).putExtra("race", "7"))
                .create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.notification_title), shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals(1, new Select().from(Race.class).where("raceId = ? and isRemind = ?", "7", "1").execute().size());
    }
}
