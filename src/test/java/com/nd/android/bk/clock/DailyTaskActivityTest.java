/*
 * Tests the screen where a user clocks in to today's task: the text typed is checked against the
 * task's custom rule before it is posted. open builds the task from JSON with Jackson, starts the
 * screen for a result from a host activity and builds it from that intent. The tests then type
 * text, click the clock-in button and either wait for the screen to finish with its result, or
 * check the toast that refuses a short text.
 */
package com.nd.android.bk.clock;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.bk.clock.data.CompleteResult;
import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.task.DailyTaskActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's clock-in of a task: the text (and pictures) the task's rule asks for are sent to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class DailyTaskActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * enabled goes into enable_custom_rule, and rule is spliced in as raw JSON text, so it must be
     * a valid JSON object.
     */
    private static DailyTaskActivity open(int enabled, String rule) throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // The JSON carries only some of the task's fields, so unknown properties are ignored.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        DailyTaskVO task = mapper.readValue("{\"task_id\":9,\"title\":\"Words\",\"user_stat\":{\"complete_days\":4},"
                + "\"question_bank_rule\":{},\"enable_custom_rule\":" + enabled + ",\"custom_rule\":" + rule + "}", DailyTaskVO.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 10001 is the request code, and the started intent is read back below with
        // getNextStartedActivityForResult.
        DailyTaskActivity.start(host, task, new DailyTaskUserStat(), 10001);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DailyTaskActivity.class, intent).setup().get();
    }

    @Test
    public void aClockInIsSentAndItsResultGoesBack() throws Exception {
        // The server answers the clock-in with complete_days 5, which the result intent must carry
        // back.
        STAND_IN.put("POST", "/v1/dailytasks/9/actions/complete", "{\"complete_days\":5,\"award_result\":\"\"}");
        // The rule asks for at least 3 characters, and "read 40 words" has 13.
        DailyTaskActivity activity = open(1, "{\"daily_char_count_min\":3}");
        ((EditText) activity.findViewById(R.id.cet_content)).setText("read 40 words");

        activity.findViewById(R.id.tv_click_me_clock_in).performClick();
        // Allows up to 200 rounds of 20 ms for the post to answer and the screen to finish.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1001, shadow.getResultCode());
        // The result carries a CompleteResult under "CompleteResult", whose day count comes from
        // the server's answer.
        assertEquals(5, ((CompleteResult) shadow.getResultIntent().getSerializableExtra("CompleteResult")).getCompleteDays());
    }

    @Test
    public void tooShortATextIsNotSent() throws Exception {
        // No post answer is registered: the 5 characters of "short" are below the 50 the rule asks
        // for, so nothing should be sent.
        DailyTaskActivity activity = open(1, "{\"daily_char_count_min\":50}");
        ((EditText) activity.findViewById(R.id.cet_content)).setText("short");

        activity.findViewById(R.id.tv_click_me_clock_in).performClick();
        // One idle is enough here because the check makes no network call.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // The toast is the content_need_min message formatted with the rule's 50.
        assertEquals(activity.getString(R.string.content_need_min, 50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void minimumsOfARuleThatIsOffDoNotHoldTheClockInBack() throws Exception {
        STAND_IN.put("POST", "/v1/dailytasks/9/actions/complete", "{\"complete_days\":5,\"award_result\":\"\"}");
        // The rule is off (0): the 50 characters and 2 pictures it asks for are not met, yet the
        // clock-in is still sent.
        DailyTaskActivity activity = open(0, "{\"daily_char_count_min\":50,\"daily_pic_min\":2}");
        ((EditText) activity.findViewById(R.id.cet_content)).setText("short");

        activity.findViewById(R.id.tv_click_me_clock_in).performClick();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(1001, shadowOf(activity).getResultCode());
    }
}
