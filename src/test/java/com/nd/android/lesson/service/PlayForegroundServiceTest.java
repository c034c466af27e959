/*
 * Starts PlayForegroundService through a ServiceController with a title extra and reads the
 * foreground notification that Robolectric recorded. It checks the channel, the ongoing flag, and
 * that the text puts the title after 正在播放：. It then destroys the service and expects no foreground
 * notification to remain.
 */
package com.nd.android.lesson.service;

import android.app.Notification;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback service, started as RecordVideoActivity starts it, shows the ongoing notification. */
@RunWith(RobolectricTestRunner.class)
public class PlayForegroundServiceTest {

    @Test
    public void startShowsOngoingNotificationNamingTheTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayForegroundService.class)
                .putExtra("title", "第一章 导论");
        // create() followed by startCommand(flags 0, startId 1) runs onCreate and then
        // onStartCommand, which is where the service must enter the foreground.
        ServiceController<PlayForegroundService> controller = Robolectric.buildService(PlayForegroundService.class, intent)
                .create().startCommand(0, 1);

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(PlayForegroundService.CHANNEL_ID, notification.getChannelId());
        // FLAG_ONGOING_EVENT is a single bit within flags, so it is tested by masking rather than
        // by equality.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("正在播放：第一章 导论",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        controller.destroy();
        assertNull(shadowOf(controller.get()).getLastForegroundNotification());
    }
}
