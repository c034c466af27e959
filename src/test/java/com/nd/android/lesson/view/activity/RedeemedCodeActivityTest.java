/*
 * Drives the redeem screen end to end: STAND_IN answers the POST to /v1/usercoupons, the activity
 * is built through Robolectric, and the test types a code, taps redeem, then polls the main looper
 * until a toast appears and compares it with the reply's spin_word.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nd.android.lesson.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The redeem-code screen, opened from the wallet: a typed code is redeemed and the server's word shown. */
@RunWith(RobolectricTestRunner.class)
public class RedeemedCodeActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void redeemsTheTypedCode() throws Exception {
        STAND_IN.put("POST", "/v1/usercoupons", "{\"spin_word\":\"兑换成功，优惠券已放入账户\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedeemedCodeActivity.class);
        RedeemedCodeActivity activity = Robolectric.buildActivity(RedeemedCodeActivity.class, intent).setup().get();

        // The redeem button starts disabled while the code field is empty, and typing any text,
        // here padded with spaces, enables it.
        assertFalse(activity.findViewById(R.id.btn_redeem).isEnabled());
        ((EditText) activity.findViewById(R.id.et_redeemed_code)).setText("  ABCD-1234 ");
        assertTrue(activity.findViewById(R.id.btn_redeem).isEnabled());
        activity.findViewById(R.id.btn_redeem).performClick();
        // Polls at most 50 times, 100 ms apart (about 5 seconds), running pending main-looper work
        // each round so the toast for the reply can be posted; the loop stops early once any toast
        // exists.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("兑换成功，优惠券已放入账户", ShadowToast.getTextOfLatestToast());
    }
}
