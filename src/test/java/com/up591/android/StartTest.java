/*
 * Checks the launcher's first screen and the way out of it. The splash shows its texts and the
 * statement dialog, and starts nothing until the statement is agreed to. Once the statement is
 * agreed to, a signed-out user is sent to the guide.
 */
package com.up591.android;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.hy.up91.android.edu.EduPlatformApp;
import com.hy.up91.android.edu.service.auth.AuthProvider;
import com.hy.up91.android.edu.view.user.GuideActivity;
import com.hy.up91.android.edu.view.user.SplashActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * No test here puts any answer; the rule is still needed because it sets the app's URLs to the
     * local server before the start runs.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void launcherShowsTheSplashAndAsksForTheStatementFirst() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EduPlatformApp);
        Activity shown = AppStart.show(AppStart.launchIntent(null, null), 5000);

        assertTrue(shown instanceof SplashActivity);
        List<String> texts = AppStart.visibleTexts(shown);
        // Passing the list as the failure message prints every visible text when a check fails.
        assertTrue(texts.toString(), texts.contains("91UP"));
        assertTrue(texts.toString(), texts.contains("隐私政策声明与条款"));
        // without the statement agreed to, the splash waits
        assertEquals(null, shadowOf(shown).getNextStartedActivity());
    }

    @Test
    public void agreeingLeadsAGuestToTheGuide() throws Exception {
        AuthProvider.INSTANCE.logout(); // a guest, whatever an earlier test signed in
        Activity splash = AppStart.show(AppStart.launchIntent(null, null), 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(GuideActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
