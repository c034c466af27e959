package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A notification or a push that names a course opens the home screen, and the home screen opens that course. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class SplashActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /** Screens of earlier tests are never destroyed: they would still hear the notification's event. */
    @Before
    public void forgetEarlierScreens() throws Exception {
        // The field is read with get(null), so it must be static. If it is missing,
        // getDeclaredField throws and every test fails before it runs.
        Field receivers = EventBus.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(null)).clear();
    }

    @Test
    public void aNotificationOpensTheStudyOfItsCourse() throws Exception {
        STAND_IN.put("GET", "/v1/courses/31/open", "true");
        // The notification sends the id as a long under COURSE_ID, but the study screen is checked
        // for an int extra.
        Intent opened = homeOpensFrom(new Intent().putExtra("IS_FROM_NOTIFICATION", true).putExtra("COURSE_ID", 31L));

        assertEquals(CourseStudyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(31, opened.getIntExtra("COURSE_ID", 0));
    }

    @Test
    public void aPushOpensTheDetailsOfACourseNotStudied() throws Exception {
        STAND_IN.put("GET", "/v1/courses/32/open", "false");
        // The push names the course as the string "32" under courseId, and the details screen is
        // checked for it as a long 32.
        Intent opened = homeOpensFrom(new Intent().putExtra("courseId", "32"));

        assertEquals(CourseDetailActivityV2.class.getName(), opened.getComponent().getClassName());
        assertEquals(32L, opened.getLongExtra("COURSE_ID", 0));
    }

    @Test
    public void aPushWithAWordAmongItsExtrasStillOpensItsCourse() throws Exception {
        STAND_IN.put("GET", "/v1/courses/33/open", "false");
        Intent opened = homeOpensFrom(new Intent().putExtra("courseId", "33").putExtra("source", "weekly"));

        assertEquals(CourseDetailActivityV2.class.getName(), opened.getComponent().getClassName());
        assertEquals(33L, opened.getLongExtra("COURSE_ID", 0));
    }

    /**
     * Signs the student in before the splash starts, then returns the first screen the home screen
     * starts, or null if none starts in time.
     */
    private static Intent homeOpensFrom(Intent extras) throws InterruptedException {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtras(extras);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // getNextStartedActivity consumes the intent, so the splash's first start must be the home
        // screen.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivty.class.getName(), home.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(HomeActivty.class, home).setup().get();
        Intent opened = null;
        // Allows up to 250 rounds of 20 ms, about 5 seconds. Idling runs the work posted to the
        // main thread, and the sleep gives background requests time to answer.
        for (int i = 0; i < 250 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            opened = shadowOf(activity).getNextStartedActivity();
        }
        return opened;
    }
}
