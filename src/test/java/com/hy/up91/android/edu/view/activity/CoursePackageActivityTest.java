package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first choice of a special: the list comes from the app's API; picking one stores it and opens the home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class CoursePackageActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void picksASpecialAndOpensHome() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/specials", "{\"Code\":0,\"Data\":{\"Specials\":["
                + "{\"Id\":17,\"Title\":\"Accounting\",\"Description\":\"Junior\"},{\"Id\":18,\"Title\":\"Finance\"}]}}");
        STAND_IN.put("POST", "/courses/platforms", "{\"Code\":0,\"Data\":[{\"Id\":5,\"Title\":\"Basics\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePackageActivity.class);
        CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_course_package);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(17, AssistSession.getInstance().getSpecialId());
        assertEquals(HomeActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
