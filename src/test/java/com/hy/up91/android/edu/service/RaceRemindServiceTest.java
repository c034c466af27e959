/*
 * Covers both ends of the race reminder. The first test saves a Race for uid "100" and runs
 * RaceRemindService directly with the race id as a string extra. It then checks for one
 * notification with the app's title and for the row for race 7 now having isRemind 1. The second
 * test saves course 5 and replies to that course's races request with a race starting an hour from
 * now. It starts MainActivity and waits for an alarm. The intent inside that alarm is then run
 * through the service to show it yields a notification.
 */
package com.hy.up91.android.edu.service;

import com.up591.android.SignedInStudent;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.activity.MainActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;
import com.up91.android.exercise.service.model.race.Race;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The race alarm's service notifies the user of a stored race and marks it reminded; the races screen sets that alarm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class RaceRemindServiceTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void notifiesOfTheRaceAndMarksItReminded() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Race race = new Race(7, 5, "Daily race", "2026-12-16 20:00:00", "2026-12-16 21:00:00");
        race.setUid("100");
        // The race must be in the database before the service runs, since the intent carries only
        // its id "7".
        race.save();
        Context app = RuntimeEnvironment.getApplication();

        // handleIntent runs the service's work on the test thread, so results are checked right
        // after without waiting.
        Robolectric.buildIntentService(RaceRemindService.class, new Intent(app, RaceRemindService.class).putExtra("race", "7"))
                .create().handleIntent();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.notification_title), shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals(1, new Select().from(Race.class).where("raceId = ? and isRemind = ?", "7", "1").execute().size());
    }

    @Test
    public void theRacesScreenSetsTheReminderOfAComingRace() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Course 5 is parsed from JSON and saved under 100, which matches the /courses/5/races
        // path of the reply below.
        UserStudyRecord.saveCourse(100, new ObjectMapper().readValue("{\"Id\":5}", Course.class));
        // Times are formatted relative to now: the race begins 3600000 ms (one hour) ahead and
        // ends 7200000 ms ahead. The race is therefore always in the future whenever the test
        // runs.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        STAND_IN.put("GET", "/courses/5/races", "{\"Code\":0,\"Data\":[{\"RaceId\":8,\"Title\":\"Evening race\",\"BeginTime\":\""
                + format.format(new Date(now + 3600000)) + "\",\"EndTime\":\"" + format.format(new Date(now + 7200000)) + "\"}]}");
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("DISPLAY_TYPE", 0)).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Races are fetched in the background. The loop allows up to 250 rounds of 20 ms for any
        // alarm to be scheduled.
        for (int i = 0; i < 250 && alarms.peekNextScheduledAlarm() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // getSavedIntent recovers the intent wrapped by the alarm's PendingIntent, which must
        // target RaceRemindService.
        Intent remind = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RaceRemindService.class.getName(), remind.getComponent().getClassName());
        // Running that saved intent shows its extras are enough for the service to post a
        // notification.
        Robolectric.buildIntentService(RaceRemindService.class, remind).create().handleIntent();
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }
}
