/*
 * Opens LiveListActvity with a plain intent and gives STAND_IN one schedule entry. It waits until
 * the list holds two rows, then lays the list out and checks the text in each row. The entry's
 * live_date becomes a row of its own at position 0. The class itself is the next row, showing
 * catalog_title as the chapter name and title as the course name.
 */
package com.nd.android.lesson.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.view.activity.CourseSelectActivityTest;
import com.up591.android.StandIn;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The live-class schedule, started as the classroom starts it: classes grouped under their day. */
@RunWith(RobolectricTestRunner.class)
public class LiveListActvityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsClassesUnderTheirDay() throws Exception {
        // One class is enough here: with live_date 明天 it yields a day row plus a class row, which
        // are the two items waited for below.
        STAND_IN.put("GET", "/v1/specials/livecourseschedules", "[{\"live_id\":801,\"course_id\":5,\"title\":\"会计基础精讲\","
                + "\"catalog_title\":\"第三讲 会计等式\",\"live_date\":\"明天\",\"live_time\":\"19:00-21:00\",\"current_info\":\"明天19:00开播\","
                + "\"begin_time\":\"2099-01-01T19:00:00.000+0800\",\"duration\":120,\"teachers\":[]}]");
        LiveListActvity activity = Robolectric.buildActivity(LiveListActvity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActvity.class)).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_live);
        // waitFor gives up after about five seconds without failing, so if the rows never arrive,
        // the view holder lookups below fail instead.
        CourseSelectActivityTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // at 1080 by 1920, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals("明天", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_live_date)).getText().toString());
        View live = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("第三讲 会计等式", ((TextView) live.findViewById(R.id.tv_chapter_name)).getText().toString());
        assertEquals("会计基础精讲", ((TextView) live.findViewById(R.id.tv_course_name)).getText().toString());
    }
}
