/*
 * Gives STAND_IN one user coupon, opens CouponActivity, and waits until its list has any item.
 * After laying the list out, it scans the attached rows for the one titled 新人专享券. It clicks that
 * row and reads the next activity Robolectric recorded. The started intent must target
 * CourseSelectActivity and carry the coupon's coupon_id as COUPON_ID.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The coupon list, opened from the wallet: each coupon is shown, and "use" opens the courses it is good for. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsCouponsAndUsingOneOpensItsCourses() throws Exception {
        // The item's id is 31 and its coupon_id is 9. The final assertion expects 9, so the extra
        // must carry coupon_id, not id.
        STAND_IN.put("GET", "/v1/usercoupons", "{\"total_count\":1,\"items\":[{\"id\":31,\"coupon_id\":9,\"title\":\"新人专享券\","
                + "\"price\":2000,\"limit_price\":10000,\"status\":1,\"begin_time\":\"2024-01-01T00:00:00.000+0800\","
                + "\"end_time\":\"2099-01-01T00:00:00.000+0800\"}]}");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_coupon);
        CourseSelectActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        // Only the children attached by the layout above are searched. If several rows match, the
        // last one is kept, and no match leaves row null for assertNotNull to catch.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_coupon_title);
            if (title != null && "新人专享券".equals(title.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        // performClick calls the row's click listener synchronously on this thread before the
        // started intent is read.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("COUPON_ID", 0));
    }
}
