/*
 * Shows AdvertisementDialogFragment on a bare FragmentActivity and starts its check for course 5,
 * whose open endpoint answers true, then destroys the activity straight away. It idles the main
 * looper for about 2 s at most, with the main thread's uncaught handler recording any throwable,
 * and requires that nothing was recorded.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The ad dialog's course ad checks whether the course is open before opening it. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementDialogFragmentTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void leavingTheScreenWhileTheCourseCheckRunsIsQuiet() throws Exception {
        STAND_IN.put("GET", "/v1/courses/5/open", "true");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AdvertisementDialogFragment dialog = new AdvertisementDialogFragment();
        dialog.setArguments(new Bundle());
        dialog.show(screen.get().getSupportFragmentManager(), "ad");
        shadowOf(Looper.getMainLooper()).idle();

        // a course ad is tapped (the banner hands the dialog itself as the click listener), then the user leaves
        dialog.jump2CourseDetails(5, "Algebra", null, dialog);
        // The activity is paused, stopped and destroyed right after the tap, so the course check
        // can finish after the screen is gone.
        screen.pause().stop().destroy();

        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // The main thread's uncaught-exception handler is swapped for one that records the
        // throwable in crash. The previous handler is restored in finally.
        main.setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Up to 100 rounds of idling and 20 ms sleeps, stopping as soon as a crash is
            // recorded.
            for (int i = 0; i < 100 && crash.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        assertNull(crash.get());
    }
}
