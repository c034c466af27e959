/*
 * Drives the history record screen under Robolectric against responses registered on the class
 * rule. One test checks that a successful first-page request leaves the list with an adapter and
 * the expected title; the other checks that a 404 makes the load-fail layout visible. Each test
 * signs a student in and registers the response before building the activity, so the request made
 * during setup can find it.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The history record screen opens with its list and asks the API for the first page of the history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class HistoryRecordActivityTest {

    /**
     * Shared by both tests; each test's put call adds the response for the one path it needs.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void opensAndAsksForTheHistory() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The query names page 0 with a page size of 20, and the body reports a TotalCount of 4
        // but carries no items.
        STAND_IN.put("GET", "/users/histories?pageIndex=0&pageSize=20", "{\"Code\":0,\"Data\":{\"TotalCount\":4}}");

        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)).setup().get();
        // A fixed 25 rounds, about 500 ms of sleeping, with no early exit: the assertions below
        // don't depend on a condition the loop could wait on.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ListView list = activity.findViewById(R.id.lv_history_record);
        assertNotNull(list.getAdapter());
        assertEquals("历史记录", activity.getTitle().toString());
    }

    @Test
    public void showsTheLoadFailLayoutWhenTheHistoryRequestFails() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // A 404 status with an empty JSON object is what turns this request into a failure.
        STAND_IN.put("GET", "/users/histories?pageIndex=0&pageSize=20", 404, "{}");

        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryRecordActivity.class)).setup().get();
        // Looked up once before the loop so the loop can poll its visibility, stopping as soon as
        // it is visible or after 100 rounds (about 2 s).
        View loadFail = activity.findViewById(R.id.rl_load_fail);
        for (int i = 0; i < 100 && loadFail.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(View.VISIBLE, loadFail.getVisibility());
    }
}
