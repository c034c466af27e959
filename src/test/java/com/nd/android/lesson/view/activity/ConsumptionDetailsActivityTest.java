/*
 * Opens ConsumptionDetailsActivity with the balance as a string extra and gives STAND_IN a page of
 * two flow history items. The balance text comes from the extra, while the list fills
 * asynchronously. The test therefore polls until four items exist, then lays out the list and
 * reads the last row. That row shows a payment as the amount less its coupon, in whole units, and
 * names the coupon used.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The balance screen, opened as the wallet opens it, lists the balance changes the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionDetailsActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsBalanceAndTheChangesOfThePage() throws Exception {
        // Amounts are in hundredths. For the second item, 12500 less its 2500 coupon is 10000,
        // shown as -100, and the 2500 coupon is shown as ￥25.
        STAND_IN.put("GET", "/v1/orders/flowhistorys", "{\"total_count\":2,\"items\":["
                + "{\"flow_type\":0,\"res_title\":\"余额充值\",\"amount\":5000,\"amount_coupon\":0,\"create_time\":\"2024-03-01T10:00:00.000+0800\"},"
                + "{\"flow_type\":1,\"res_title\":\"课程：会计基础\",\"amount\":12500,\"amount_coupon\":2500,\"user_coupon_title\":\"新人券\",\"create_time\":\"2024-03-02T10:00:00.000+0800\"}]}");
        // The balance line is built from this extra as given: 12.5 shows as 余额：12.5.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsumptionDetailsActivity.class)
                .putExtra("BALANCE", "12.5");
        ConsumptionDetailsActivity activity = Robolectric.buildActivity(ConsumptionDetailsActivity.class, intent).setup().get();

        TextView balance = activity.findViewById(R.id.tv_balance);
        assertEquals("余额：12.5", balance.getText().toString());

        RecyclerView list = activity.findViewById(R.id.rv_consumption_details);
        // This is the same polling as CourseSelectActivityTest.waitFor: at most 50 rounds of 100
        // ms, each one letting the main looper deliver posted results.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the header spacer, the caption, then the two changes
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Position 3 is the second change, after the header spacer, the caption and the first
        // change.
        View second = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("课程：会计基础", ((TextView) second.findViewById(R.id.tv_consumption_title)).getText().toString());
        // amount less the coupon, shown as a payment
        assertEquals("-100", ((TextView) second.findViewById(R.id.tv_consumption_amount)).getText().toString());
        assertEquals("使用优惠券“新人券”抵扣￥25",
                ((TextView) second.findViewById(R.id.tv_consumption_coupon)).getText().toString());
    }
}
