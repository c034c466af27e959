/*
 * Starts the reminder service with the extras an alarm would carry, then idles the service's
 * worker looper and the main looper. It reads the posted notification by its id. It then replays
 * the notification's saved intent through NotificationClickReceiver to see which screen opens, and
 * with which exam id. The three tests cover one reminder, two reminders with their own ids, and an
 * empty text.
 */
package com.up91.android.exercise.mock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mock exam reminder, started as the alarm starts it: it posts the reminder, which opens the exam. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class MockExamRemindServiceTest {

    /** What the app's HermesApp.onCreate does first. */
    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void start(Intent intent) {
        // A new controller is built on each call, so two starts mean two service instances, each
        // handed its intent once with start id 1.
        ServiceController<MockExamRemindService> controller = Robolectric.buildService(MockExamRemindService.class, intent).create();
        controller.startCommand(0, 1);
        // the service handles the intent on its worker thread's looper; other classes' threads
        // (a collection thread stuck on an earlier app's database) are not this test's to wait for
        for (android.os.Looper looper : org.robolectric.shadows.ShadowLooper.getAllLoopers()) {
            // IntentService names its thread IntentService[name], so this match picks only the
            // worker of the service built from SERVICE_NAME.
            if (looper == android.os.Looper.getMainLooper()
                    || looper.getThread().getName().equals("IntentService[" + MockExamRemindService.SERVICE_NAME + "]")) {
                shadowOf(looper).idle();
            }
        }
    }

    @Test
    public void reminderIsPostedAndOpensTheExam() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MockExamRemindService.class)
                .putExtra("SIMULATE_EXAM_NOTIFY_CONTETN", "The mock exam starts in an hour")
                .putExtra("SIMULATE_EXAM_ID", 42)
                .putExtra("MOCK_EXAM_NOTIFY_ID", 7);
        start(intent);

        // The notification id comes from MOCK_EXAM_NOTIFY_ID, 7 here, not from the exam id 42.
        Notification notification = shadowOf(notifications()).getNotification(7);
        assertNotNull(notification);
        assertEquals("The mock exam starts in an hour", shadowOf(notification).getContentText().toString());

        // Instead of firing the PendingIntent, the receiver is called directly with the intent
        // saved in it.
        Intent broadcast = shadowOf(notification.contentIntent).getSavedIntent();
        new NotificationClickReceiver().onReceive(RuntimeEnvironment.getApplication(), broadcast);
        // The screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.up91.android.exercise.mock.detail.MockDetailActivity", opened.getComponent().getClassName());
        assertEquals(42, opened.getIntExtra("MOCK_EXAM_ID", 0));
    }

    @Test
    public void eachExamsReminderOpensItsOwnExam() {
        start(new Intent(RuntimeEnvironment.getApplication(), MockExamRemindService.class)
                .putExtra("SIMULATE_EXAM_NOTIFY_CONTETN", "Mock 42 starts tomorrow")
                .putExtra("SIMULATE_EXAM_ID", 42)
                .putExtra("MOCK_EXAM_NOTIFY_ID", 42));
        start(new Intent(RuntimeEnvironment.getApplication(), MockExamRemindService.class)
                .putExtra("SIMULATE_EXAM_NOTIFY_CONTETN", "Mock 43 starts tomorrow")
                .putExtra("SIMULATE_EXAM_ID", 43)
                .putExtra("MOCK_EXAM_NOTIFY_ID", 43));

        // Reading the older reminder after the newer one was posted shows its saved intent still
        // carries exam 42, not the later extras.
        Notification older = shadowOf(notifications()).getNotification(42);
        new NotificationClickReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(older.contentIntent).getSavedIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(42, opened.getIntExtra("MOCK_EXAM_ID", 0));
    }

    @Test
    public void noContentNoReminder() {
        // No exam id is given; the empty text alone must keep a notification with id 8 from being
        // posted.
        start(new Intent(RuntimeEnvironment.getApplication(), MockExamRemindService.class)
                .putExtra("SIMULATE_EXAM_NOTIFY_CONTETN", "")
                .putExtra("MOCK_EXAM_NOTIFY_ID", 8));
        assertNull(shadowOf(notifications()).getNotification(8));
    }
}
