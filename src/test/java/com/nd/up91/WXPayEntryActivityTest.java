/*
 * Checks how WXPayEntryActivity turns a PayResp errCode into a WECHAT_PAY_RESULT event on the
 * EventBus, which this class receives through its annotated method. Code 0 must post true with the
 * success toast, -1 and -2 must post false, and -5 must post nothing.
 */
package com.nd.up91;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.up91.p17.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A flavour's WeChat pay entry, opened as WeChat opens it: it relays the pay result to the app. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {

    /**
     * Collects each paid flag received, in arrival order, for the current test instance only.
     */
    private final List<Boolean> results = new ArrayList<>();

    @ReceiveEvents(name = "WECHAT_PAY_RESULT")
    private void onPayResult(Boolean paid) {
        results.add(paid);
    }

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The receiver is removed again in tearDown, so this instance gets no events from later
        // tests.
        EventBus.registerAnnotatedReceiver(this);
    }

    @After
    public void tearDown() {
        EventBus.unregisterAnnotatedReceiver(this);
    }

    private void relay(int errCode) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        // The activity is already finishing right after create, before onResp is called on it.
        assertTrue(activity.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        activity.onResp(resp);
        // Idling the main looper runs whatever onResp posted there before the caller checks the
        // results and the toast.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paidResultIsRelayed() {
        relay(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(true), results);
    }

    @Test
    public void failedAndCancelledPaymentsRelayUnpaid() {
        relay(-1);
        // Each relay builds a fresh activity, so the two results add up in order.
        relay(-2);
        assertEquals(List.of(false, false), results);
    }

    @Test
    public void otherCodesRelayNothing() {
        relay(-5);
        assertTrue(results.isEmpty());
    }
}
