/*
 * Tests the message list: the first page and its "*vip" removal, paging when the user drags at the
 * end, and opening a course from a message link. Each test registers a /messages response and
 * builds the activity. It then waits on the main looper, here through the waitFor imported from
 * CourseSelectActivityTest, before acting. The paging test registers one response for every
 * /messages request, so the count after paging tells how many pages were added.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.hy.up91.android.edu.service.model.Message;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.nd.android.lesson.view.activity.CourseSelectActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The message list loads the user's messages from the app's API; the "*vip" mark is taken out of their text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyMsgActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsTheMessages() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The first message's content carries "*vip", which must not reach the adapter's item.
        STAND_IN.put("GET", "/messages", "{\"Code\":0,\"Data\":{\"TotalCount\":2,\"Items\":["
                + "{\"Id\":1,\"Title\":\"New course\",\"Content\":\"Algebra*vip is open\"},"
                + "{\"Id\":2,\"Title\":\"Exam\",\"Content\":\"See you on Monday\"}]}}");
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_msg);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Algebra is open", ((Message.MessageItem) list.getAdapter().getItem(0)).getContent());
    }

    @Test
    public void draggingAtTheEndTwiceAddsTheNextPageOnce() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        StringBuilder items = new StringBuilder();
        // Builds 20 items with ids 0 to 19, one full page.
        for (int i = 0; i < 20; i++) {
            items.append(i == 0 ? "" : ",").append("{\"Id\":").append(i).append(",\"Title\":\"Exam\",\"Content\":\"Message ")
                    .append(i).append("\"}");
        }
        // every page of the 40 messages holds 20
        STAND_IN.put("GET", "/messages", "{\"Code\":0,\"Data\":{\"TotalCount\":40,\"Items\":[" + items + "]}}");
        // Each further request gets the same 20 items, so 40 rows mean exactly one more page and a
        // repeated request would give 60.
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_msg);
        waitFor(() -> list.getAdapter() != null);
        dragTwiceAtTheEnd(list);
        // Waits until the count has moved off 20, then idles 20 more rounds (about 400 ms) so a
        // second, duplicate page would have time to arrive before the assertion.
        waitFor(() -> list.getAdapter().getCount() != 20);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(40, list.getAdapter().getCount());
    }

    /** The user, at the last row of a full list, drags a little twice before the next page has come. */
    static void dragTwiceAtTheEnd(ListView list) {
        // Selects the last row, then measures and lays out exactly 320 by 480 so the list has rows
        // on screen and the selection takes effect.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        // Two drags from different heights, 100 and 300, both made before the main looper runs
        // again.
        drag(list, 100);
        drag(list, 300);
    }

    /** A slow drag of the finger 40 pixels down, starting at y, that ends without a fling. */
    private static void drag(ListView list, int y) {
        // All events share t as their down time; the moves come at 1,000 to 4,000 ms and the up at
        // 5,000 ms, each 10 px lower, so the finger moves about 10 px per second, far too slow for
        // a fling.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 100, y + i * 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, y + 40, 0));
    }

    @Test
    public void aCourseLinkWithASlashAfterTheIdOpensThatCourse() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The link has a slash after the course id 123, the case the test name describes.
        STAND_IN.put("GET", "/messages", "{\"Code\":0,\"Data\":{\"TotalCount\":1,\"Items\":["
                + "{\"Id\":3,\"Title\":\"Algebra\",\"Content\":\"Your course\",\"Url\":\"http://courses.example/course/123/\"}]}}");
        // The course's open endpoint answers with a bare false.
        STAND_IN.put("GET", "/v1/courses/123/open", "false");
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMsgActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.lv_msg);
        waitFor(() -> list.getAdapter() != null);

        // A click on row 0 with no row view, like a tap on the first message.
        list.performItemClick(null, 0, 0);
        Intent next = null;
        // The condition both stores the recorded intent and checks it, so next holds the intent
        // once the loop stops.
        for (int i = 0; i < 250 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(CourseDetailActivityV2.class.getName(), next.getComponent().getClassName());
        // The course id 123 taken from the link must reach the detail screen as the COURSE_ID
        // extra.
        assertEquals(123L, next.getLongExtra("COURSE_ID", 0));
    }
}
