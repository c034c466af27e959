/*
 * Three scenarios for CoursePackageActivity's list of specials, each polling with the local
 * waitFor. Picking the first item must store special 17 in AssistSession, start HomeActivty and
 * finish. With the same two specials already in ObjectCache, the screen shows them at once and
 * must still show two after the /specials reply arrives. With 40 specials served in pages of 20,
 * dragging twice at the end must load the second page once, ending at 40.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.Special;
import com.nd.hy.android.commons.cache.ObjectCache;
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

import java.util.Arrays;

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
        // The adapter appears only once the specials load, so it is checked for null before its
        // count is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());

        // Clicks position 0, the Accounting special with id 17.
        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(17, AssistSession.getInstance().getSpecialId());
        assertEquals(HomeActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRefreshReplacesTheCachedSpecials() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        STAND_IN.put("GET", "/specials", "{\"Code\":0,\"Data\":{\"Specials\":["
                + "{\"Id\":17,\"Title\":\"Accounting\"},{\"Id\":18,\"Title\":\"Finance\"}]}}");
        // the same two specials, cached by an earlier visit as the screen caches them
        CoursePackage cached = new CoursePackage();
        Special accounting = new Special();
        accounting.setPackageId(17);
        accounting.setTitle("Accounting");
        Special finance = new Special();
        finance.setPackageId(18);
        finance.setTitle("Finance");
        cached.setSpecials(Arrays.asList(accounting, finance));
        // The key is the prefix plus the signed-in user's id. A different user id would give the
        // screen no cached list to show.
        new ObjectCache<String, CoursePackage>(RuntimeEnvironment.getApplication(), "COURSE_PACKAGE_", CoursePackage.class)
                .put("COURSE_PACKAGE_" + new SignedInStudent().getUserId(), cached);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePackageActivity.class);
        CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_course_package);
        ListAdapter shownFromCache = list.getAdapter();
        // The adapter is already filled at setup from the cache, before any reply arrives.
        assertEquals(2, shownFromCache.getCount());

        // the refresh's answer either starts a new list or (wrongly) appends to the cached one
        waitFor(() -> list.getAdapter() != shownFromCache || shownFromCache.getCount() != 2);
        // Either a new adapter or a changed count ends the wait. The count must still be 2, not 4.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void draggingAtTheEndTwiceAddsTheNextPageOnce() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        StringBuilder specials = new StringBuilder();
        // Builds one page of 20 specials with ids 100 to 119, titled Special 0 to Special 19.
        for (int i = 0; i < 20; i++) {
            specials.append(i == 0 ? "" : ",").append("{\"Id\":").append(100 + i).append(",\"Title\":\"Special ").append(i).append("\"}");
        }
        // every page of the 40 specials holds 20
        STAND_IN.put("GET", "/specials", "{\"Code\":0,\"Data\":{\"TotalCount\":40,\"Specials\":[" + specials + "]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePackageActivity.class);
        CoursePackageActivity activity = Robolectric.buildActivity(CoursePackageActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_course_package);
        // Waits for the first page of 20 so the drags happen at the end of a full list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // dragTwiceAtTheEnd comes from MyMsgActivityTest and performs two drags at the bottom of
        // the list.
        MyMsgActivityTest.dragTwiceAtTheEnd(list);
        // The first wait ends when the second page lands. The second wait gives a repeated load
        // time to push the count past 40, so 40 holds only if the second drag added nothing.
        waitFor(() -> list.getAdapter().getCount() != 20);
        waitFor(() -> list.getAdapter().getCount() > 40);
        assertEquals(40, list.getAdapter().getCount());
    }

    /**
     * Polls up to 250 rounds of 20 ms, about five seconds, and returns silently on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
