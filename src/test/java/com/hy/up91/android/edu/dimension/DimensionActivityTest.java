/*
 * Builds DimensionActivity from an intent carrying a DimensionWapper with one single-choice
 * dimension of two options. It checks that ensure starts disabled and becomes enabled once an
 * option's checkbox is checked. Clicking ensure must then lead to the activity finishing, with the
 * reply for PUT /users/dimensions registered on STAND_IN before the screen is built.
 */
package com.hy.up91.android.edu.dimension;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.data.Dimension;
import com.nd.hy.android.hermes.assist.data.DimensionWapper;
import com.nd.hy.android.hermes.assist.data.Option;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's dimension screen: "ensure" is enabled once every dimension has an answer, and saves them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class DimensionActivityTest {

    /**
     * Class-wide rule that the test gives replies to, keyed by method and path.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void answersEveryDimensionThenSaves() throws Exception {
        STAND_IN.put("PUT", "/users/dimensions", "{\"Code\":0}");
        Dimension grade = new Dimension(1, "Grade", Dimension.SINGLE_CHOISE,
                Arrays.asList(new Option("One", "1"), new Option("Two", "2")));
        DimensionWapper wapper = new DimensionWapper(new ArrayList<>(Arrays.asList(grade)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DimensionActivity.class)
                .putExtra("DIMENSION", wapper).putExtra("KEY_SHOW_TIME", true);
        DimensionActivity activity = Robolectric.buildActivity(DimensionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.findViewById(R.id.tv_ensure).isEnabled());

        RecyclerView options = activity.findViewById(R.id.gv_options);
        // The RecyclerView creates no child views until it is measured and laid out. Without these
        // two calls getChildAt(1) would return null.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        ((CheckBox) options.getChildAt(1)).setChecked(true);
        assertTrue(activity.findViewById(R.id.tv_ensure).isEnabled());

        activity.findViewById(R.id.tv_ensure).performClick();
        // The save completes off the main thread, so the loop alternates draining the main looper
        // with sleeping. 200 rounds of 20 ms allow about four seconds before the assertion
        // decides.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
    }
}
