/*
 * Opens the wallet with replies for the balance and coupon endpoints, waits for both texts to
 * load, then taps the balance row and inspects the intent it starts.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, opened from "my": the balance (in yuan) and the number of coupons; its rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class WealthActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsBalanceAndCouponCount() throws Exception {
        // The balance reply is the bare number 12345, which the screen shows as 123.45, that is
        // divided by 100; the intent opened from the balance row carries that same formatted text.
        STAND_IN.put("GET", "/v1/accounts/balance", "12345");
        // total_count is 3 while items holds one coupon, so the count shown comes from
        // total_count, not from the length of the list.
        STAND_IN.put("GET", "/v1/usercoupons", "{\"total_count\":3,\"items\":[{\"id\":1,\"coupon_id\":9,\"title\":\"新人券\",\"price\":2000}]}");
        WealthActivity activity = Robolectric.buildActivity(WealthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WealthActivity.class)).setup().get();

        TextView balance = activity.findViewById(R.id.tv_balance);
        CourseSelectActivityTest.waitFor(() -> balance.getText().toString().equals("123.45"));
        assertEquals("123.45", balance.getText().toString());
        TextView coupons = activity.findViewById(R.id.coupon_count);
        // Waits only until the text contains 3, then compares it exactly with the coupon_count
        // string formatted with 3.
        CourseSelectActivityTest.waitFor(() -> coupons.getText().toString().contains("3"));
        assertEquals(String.format(activity.getString(R.string.coupon_count), 3), coupons.getText().toString());

        activity.findViewById(R.id.rl_wealth_balance).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsumptionDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("123.45", next.getStringExtra("BALANCE"));
    }
}
