/*
 * Answers the open check for course 5 with false and opens CourseTransferActivity with the course
 * id and title, then waits for the next started activity. That activity must be
 * CourseDetailActivityV2 with the long COURSE_ID 5. After 200 ms of looper time, the transfer
 * screen must be finishing.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transfer screen, opened for a course link: a course the user has not joined goes to its detail page. */
@RunWith(RobolectricTestRunner.class)
public class CourseTransferActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void notJoinedCourseOpensItsDetail() throws Exception {
        STAND_IN.put("GET", "/v1/courses/5/open", "false");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseTransferActivity.class)
                .putExtra("COURSE_ID", 5L).putExtra("course_title", "税法精讲");
        CourseTransferActivity activity = Robolectric.buildActivity(CourseTransferActivity.class, intent).setup().get();

        CourseSelectActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivityV2.class.getName(), next.getComponent().getClassName());
        // The id is read as a long, as it was passed; getLongExtra would return the default 0 for
        // an int extra.
        assertEquals(5L, next.getLongExtra("COURSE_ID", 0));
        // idleFor advances the paused main looper's clock, running any task posted with a delay of
        // up to 200 ms before the finishing check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
