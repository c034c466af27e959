package com.nd.android.bk.clock;

import com.up591.android.SignedInStudent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.bk.clock.detail.ClockInDetailActivity;
import com.nd.android.bk.clock.list.ClockInListActivity;
import com.nd.android.bk.clock.my.MyClockInActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The clock-in screens that list tasks, show one task and pass a task link on to the right one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ClockInScreensTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Rebuilt before each test, so started() only sees intents from that test's launch.
     */
    private Activity host;

    @Before
    public void signIn() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Allows up to 200 rounds of 20 ms, about 4 seconds. It returns quietly when time runs out, so
     * the assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each call consumes the next started intent, so it is called once per launch.
     */
    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void theListGroupsJoinedTasksBeforeTheOthers() throws Exception {
        // Three tasks, of which only task 2 has enrolment_flag 1, so the list splits them one
        // joined and two others.
        STAND_IN.put("GET", "/v1/dailytasks", "{\"count\":3,\"items\":[{\"task_id\":1,\"title\":\"A\"},"
                + "{\"task_id\":2,\"title\":\"B\",\"enrolment_flag\":1},{\"task_id\":3,\"title\":\"C\"}]}");
        ClockInListActivity.launchSpecial(host, 3);
        ClockInListActivity activity = Robolectric.buildActivity(ClockInListActivity.class, started()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_clock_list);

        // The adapter is set only once the answer has arrived, so its presence marks the end of
        // loading.
        waitFor(() -> list.getAdapter() != null);

        // a header and the joined task, a header and the two others
        assertEquals(5, list.getAdapter().getItemCount());
        // View type 0 at position 0: the list opens with a header row.
        assertEquals(0, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void theDetailOfAJoinedTaskLeadsToMyClockIn() throws Exception {
        // Task 9 is joined (enrolment_flag 1) and its rule asks for at least 20 answers a day.
        STAND_IN.put("GET", "/v1/dailytasks/9", "{\"task_id\":9,\"title\":\"Words\",\"enrolment_flag\":1,\"join_count\":12,"
                + "\"question_bank_rule\":{\"daily_answer_count_min\":20}}");
        ClockInDetailActivity.startByTaskId(host, 9);
        ClockInDetailActivity activity = Robolectric.buildActivity(ClockInDetailActivity.class, started()).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title showing "Words" marks that the task has been bound to the screen, so the click
        // below sees a joined task.
        waitFor(() -> "Words".contentEquals(title.getText()));

        activity.findViewById(R.id.tv_enrolment).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(MyClockInActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTaskLinkOpensMyClockInOnceJoinedElseTheTasksDetail() throws Exception {
        STAND_IN.put("GET", "/v1/dailytasks/9", "{\"task_id\":9,\"title\":\"Words\",\"enrolment_flag\":1}")
                .put("GET", "/v1/dailytasks/8", "{\"task_id\":8,\"title\":\"Maths\"}");
        assertEquals(MyClockInActivity.class.getName(), transfer(9));
        assertEquals(ClockInDetailActivity.class.getName(), transfer(8));
    }

    /**
     * Starts the link screen for the task and returns the class name of the screen it goes on to.
     */
    private String transfer(int taskId) throws Exception {
        DailyTaskTransferActivity.startByTaskId(host, taskId);
        DailyTaskTransferActivity activity = Robolectric.buildActivity(DailyTaskTransferActivity.class, started()).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the lambda keeps it in a one-slot array.
        // A captured local must be effectively final, and a second call would return null.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        // Fails with a clear message, instead of an exception on getComponent, if nothing started
        // within the wait.
        assertNotNull(next[0]);
        return next[0].getComponent().getClassName();
    }
}
