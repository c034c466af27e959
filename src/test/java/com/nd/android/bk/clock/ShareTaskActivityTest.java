/*
 * Opens ShareTaskActivity the way its starter does, from a plain host activity, then checks what
 * the share card shows and what its two buttons do. openShareCard always passes task 9 with 2
 * clocked-in days and rank -1. That lets the first test tell that the screen replaces those
 * numbers with the ones the GET of /v1/dailytasks/9 returns. Background work is awaited by idling
 * the main looper in a bounded loop. The button test checks that sharing opens a dialog fragment
 * rather than another activity.
 */
package com.nd.android.bk.clock;

import com.up591.android.SignedInStudent;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.share.ShareTaskActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share picture of a task shows the days clocked in and the share of joiners the user is ahead of. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ShareTaskActivityTest {

    /**
     * One STAND_IN serves every test in the class, and each test registers the responses it needs
     * before opening the screen.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();


    @Test
    public void showsTheServersStatsOfTheTask() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/v1/dailytasks/9", "{\"task_id\":9,\"title\":\"Words\",\"join_count\":10,"
                + "\"user_stat\":{\"complete_days\":4,\"rank\":3}}");
        ShareTaskActivity activity = openShareCard();
        TextView days = activity.findViewById(R.id.tv_clock_days);
        TextView rate = activity.findViewById(R.id.tv_clock_super);
        // Polls up to 200 times, idling the main looper and sleeping 20 ms each time, so the
        // server reply has about four seconds to reach the view.
        for (int i = 0; i < 200 && rate.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Rank 3 among 10 joiners leaves 7 behind, matching the expected 70%. The 4 days come from
        // the response, not from the 2 in the intent.
        assertEquals("70%", rate.getText().toString());
        assertEquals("4", days.getText().toString());
    }

    @Test
    public void theButtonsSaveThePictureAndShareTheTask() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Storage permission is granted before the screen opens, since the save click below writes
        // the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareTaskActivity activity = openShareCard();
        shadowOf(Looper.getMainLooper()).idle();

        TextView save = activity.findViewById(R.id.tv_left);
        assertEquals("保存图片", save.getText().toString());
        save.performClick();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        TextView share = activity.findViewById(R.id.tv_right);
        assertEquals("分享", share.getText().toString());
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog stays open on its targets, with the app's share settings.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG).isAdded());
        // The share click starts no activity; only the dialog fragment appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Opens the share card of task 9 as the clock-in screen does. */
    private static ShareTaskActivity openShareCard() throws Exception {
        // Unknown JSON properties are ignored rather than failing, so the task is built from only
        // the fields given here.
        DailyTaskVO task = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue("{\"task_id\":9,\"title\":\"Words\",\"user_stat\":{\"complete_days\":2,\"rank\":-1}}", DailyTaskVO.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareTaskActivity.starter.start(host, task);
        ShareTaskActivity activity = Robolectric.buildActivity(ShareTaskActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return activity;
    }
}
