/*
 * Tests the prize page of a task's award: a waiting prize is claimed by posting to its award path,
 * and a cash prize first asks for an account. open builds the task with Jackson, with the given
 * award as its only list entry, and starts the page for award 3 from a host activity. Each test
 * clicks the receive button and checks either that the page finishes with a toast or that it stays
 * open with a toast.
 */
package com.nd.android.bk.clock;

import com.up591.android.SignedInStudent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.android.bk.clock.data.DailyTaskVO;
import com.nd.android.bk.clock.prize.PrizeDetailActivity;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prize page of one award: a prize waiting to be received is claimed with what it needs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class PrizeDetailActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    private static PrizeDetailActivity open(String award) throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Unknown properties are ignored because the JSON carries only some of the task's fields.
        // The award text is spliced into award_list as raw JSON.
        DailyTaskVO task = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue("{\"task_id\":9,\"title\":\"Words\",\"user_stat\":{\"complete_days\":30},\"award_list\":[" + award + "]}",
                        DailyTaskVO.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The 3 passed here matches award_id 3 in each test's award, and the claim path below uses
        // the same id.
        PrizeDetailActivity.start(host, 3, task);
        return Robolectric.buildActivity(PrizeDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aWaitingCouponIsClaimedAndThePageCloses() throws Exception {
        // The claim for award 3 of task 9 is answered with an empty object.
        STAND_IN.put("POST", "/v1/dailytasks/9/awards/3/actions/get", "{}");
        // Award type 1 with status 1, carrying a course title and a money value.
        PrizeDetailActivity activity = open("{\"award_id\":3,\"award_type\":1,\"award_status\":1,\"total_days\":30,"
                + "\"coupon_course_title\":\"Maths\",\"money\":500}");
        View receive = activity.findViewById(R.id.btn_receive_prize);
        // A waiting award shows the receive button.
        assertEquals(View.VISIBLE, receive.getVisibility());

        receive.performClick();
        // Allows up to 200 rounds of 20 ms for the claim to answer and the page to close.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.prize_received), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCashPrizeNeedsTheAlipayAccountBeforeItIsClaimed() throws Exception {
        // Award type 4 with status 1. No claim answer is registered, since nothing should be
        // posted before an account is given.
        PrizeDetailActivity activity = open("{\"award_id\":3,\"award_type\":4,\"award_status\":1,\"total_days\":30,\"money\":500}");

        activity.findViewById(R.id.btn_receive_prize).performClick();
        // One idle runs the posted work that shows the toast.
        shadowOf(Looper.getMainLooper()).idle();

        // The toast is the alipay_account string, asking for the account.
        assertEquals(activity.getString(R.string.alipay_account), ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
    }
}
