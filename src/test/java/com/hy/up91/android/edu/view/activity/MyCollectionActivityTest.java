/*
 * Checks that the collection screen loads the top-level collected catalogs for course 5 and that
 * tapping one loads its children into the same list. Both catalog requests are registered before
 * the activity is built; the first uses catalogId 0 and the second the tapped catalog's id, 7.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My collections load the top catalogs of the collected questions; a tapped catalog loads its
 * children under it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MyCollectionActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsTheCollectedCatalogsAndOpensOne() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // catalogId=0 asks for the top level; both entries are marked ExpandAble, so a tap can
        // open them.
        STAND_IN.put("GET", "/courses/5/collections/catalogs?catalogId=0&markResult=-1", "{\"Code\":0,\"Data\":["
                + "{\"CatalogId\":7,\"Title\":\"Algebra\",\"Count\":3,\"ExpandAble\":true},"
                + "{\"CatalogId\":8,\"Title\":\"Geometry\",\"Count\":1,\"ExpandAble\":true}]}");
        STAND_IN.put("GET", "/courses/5/collections/catalogs?catalogId=7&markResult=-1", "{\"Code\":0,\"Data\":["
                + "{\"CatalogId\":71,\"Title\":\"Sets\",\"Count\":2,\"ExpandAble\":true}]}");

        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectionActivity.class)).setup().get();
        final RecyclerView list = activity.findViewById(R.id.lv_collection_knowledge);
        // Two rows, Algebra and Geometry, are expected before the header title is checked.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("全部收藏", ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // Laying the list out gives it child views, so getChildAt(0) is the Algebra row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        // Tapping Algebra (catalog 7) sends the catalogId=7 request; its one child, Sets, joins
        // the list, so the count goes from 2 to 3.
        list.getChildAt(0).findViewById(R.id.rl_knowledge_item_root).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    /**
     * Polls up to 250 rounds of idle plus 20 ms sleep (about 5 s) and returns quietly on timeout,
     * leaving the failure to the assertion that follows.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
