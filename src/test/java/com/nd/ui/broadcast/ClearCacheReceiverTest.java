/*
 * Tests two parts of cache clearing. First, ClearCacheReceiver gets its clock action with an
 * interval extra while SettingsActivity sits at the top of the task list. Second, CacheManager's
 * private removeNestedPaths is reached by reflection. The first test expects the process to stay
 * alive and the next alarm to target the receiver one interval later. The second expects a path
 * inside another listed path to be dropped, and a sibling whose name only shares a prefix to be
 * kept.
 */
package com.nd.ui.broadcast;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.ui.activity.SettingsActivity;
import com.nd.ui.cache.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The timed cache cleaning: while the app is in front, the alarm's broadcast only sets the next alarm. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheReceiverTest {

    @Test
    public void inFrontTheAlarmLeavesTheAppRunningAndComesAgainAfterItsInterval() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SettingsActivity.class);
        // The activity manager now reports a task whose top activity is the app's own, which is
        // the in-front case where the receiver must not kill the process.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // Read before the broadcast, so the next alarm, one interval of 3600000 ms later, must
        // trigger at or after now plus that interval.
        long now = System.currentTimeMillis();

        app.sendBroadcast(new Intent(app, ClearCacheReceiver.class).setAction("com.nd.social.setting.clear.cache.clock")
                .putExtra("intervalMillis", 3600000L));
        // The broadcast is handled on the main looper, so it has to be idled before any effect can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // the receiver sets its alarms through the app factory's application context
        Context factory = AppFactory.instance().getApplicationContext();
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) factory.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(next.getTriggerAtMs() >= now + 3600000L);
        // The window length of the alarm equals the intervalMillis extra that was sent.
        assertEquals(3600000L, next.getWindowLengthMs());
        assertEquals(ClearCacheReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aCacheFolderWhoseNameStartsWithAnothersIsKeptAndOnlyTheNestedOneDropped() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File images = new File(cache, "img"), images2 = new File(cache, "img2"), thumbs = new File(images, "thumbs");
        thumbs.mkdirs();
        images2.mkdirs();
        // The method is private, so it is fetched by reflection and made accessible before invoke.
        Method removeNested = CacheManager.class.getDeclaredMethod("removeNestedPaths", Set.class);
        removeNested.setAccessible(true);

        // img2 starts with the text of img but is not inside it, so both stay, while img/thumbs,
        // nested in img, is dropped; the returned set holds absolute paths.
        assertEquals(new HashSet<>(Arrays.asList(images.getAbsolutePath(), images2.getAbsolutePath())), removeNested.invoke(
                new CacheManager(), new HashSet<>(Arrays.asList(images.getPath(), images2.getPath(), thumbs.getPath()))));
    }
}
