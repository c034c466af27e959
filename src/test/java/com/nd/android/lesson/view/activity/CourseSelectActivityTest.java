/*
 * Gives STAND_IN two courses for coupon 3 and answers the open check for course 11 with true. It
 * opens CourseSelectActivity with COUPON_ID 3 and waits for both rows. Clicking the first row must
 * start CourseStudyActivity with COURSE_ID 11 once the open check returns. The public waitFor here
 * is also the polling helper that the other screen tests call.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The courses a coupon is good for, opened from the coupon list's "use": a joined course opens its study page. */
@RunWith(RobolectricTestRunner.class)
public class CourseSelectActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsTheCouponsCoursesAndOpensAJoinedOne() throws Exception {
        STAND_IN.put("GET", "/v1/coupons/3/courses", "{\"total_count\":2,\"items\":["
                + "{\"id\":11,\"title\":\"会计基础精讲\",\"type\":6},{\"id\":12,\"title\":\"经济法真题班\",\"type\":6}]}");
        // Only course 11, the one clicked, is answered as open, and a true answer is what sends
        // the click on to the study page.
        STAND_IN.put("GET", "/v1/courses/11/open", "true");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSelectActivity.class).putExtra("COUPON_ID", 3);
        CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_course);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("会计基础精讲", ((TextView) first.findViewById(R.id.tv_lesson_title)).getText().toString());

        first.performClick();
        // The start follows the asynchronous open check, so the test polls with
        // peekNextStartedActivity, which leaves the intent in place for getNextStartedActivity to
        // take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseStudyActivity.class.getName(), next.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra or one of another type reads as 0 and
        // fails the check.
        assertEquals(11, next.getIntExtra("COURSE_ID", 0));
    }

    /**
     * Polls done up to 50 times, sleeping 100 ms and then running the main looper's pending tasks,
     * for about 5 s at most. This lets background results posted to the main thread be delivered.
     * On timeout it returns without failing, leaving the caller's next assertion to fail.
     */
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
