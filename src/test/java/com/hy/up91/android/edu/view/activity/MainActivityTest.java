/*
 * Checks the screen's two modes: the DISPLAY_TYPE extra 1 puts a PaperFragment in place to list
 * the course's papers, and 0 shows the day's races with the user's race record. Each test signs a
 * student in and registers responses for course 5, then builds the activity. It then polls the
 * main looper until the list's adapter holds the expected count. A RecyclerView makes no child
 * views until it is measured and laid out, so the papers test does both before reading rows.
 */
package com.hy.up91.android.edu.view.activity;

import com.up591.android.SignedInStudent;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.fragment.PaperFragment;
import com.nd.hy.android.hermes.assist.AssistModule;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The races and papers screen lists the course's papers, or the day's races, from the app's API. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class MainActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void listsThePapers() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Two papers, with a status and a score per paper; only paper 11 has a score, so the first
        // row must show 86.5.
        STAND_IN.put("GET", "/courses/5/papers", "{\"Code\":0,\"Data\":{\"TotalCount\":2,\"Items\":["
                + "{\"PaperId\":11,\"Title\":\"Mock paper 2019\",\"JoinCount\":30},"
                + "{\"PaperId\":12,\"Title\":\"Mock paper 2020\",\"JoinCount\":8}],"
                + "\"UserStatus\":[{\"PaperId\":11,\"Status\":2},{\"PaperId\":12,\"Status\":0}],"
                + "\"UserScores\":[{\"PaperId\":11,\"Score\":86.5}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DISPLAY_TYPE", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first fragment added for DISPLAY_TYPE 1 must be the paper list.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof PaperFragment);
        RecyclerView list = activity.findViewById(R.id.orv_paper_list);
        // Up to 250 rounds of idle plus 20 ms sleep, about 5 s, until both papers are in the
        // adapter.
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Measuring with 0 specs (unspecified) and laying out at 480 by 800 gives the list
        // children, so getChildAt(0) below is the first row, not null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals(2, list.getAdapter().getItemCount());
        TextView score = list.getChildAt(0).findViewById(R.id.tv_paper_score);
        assertEquals("Mock paper 2019", ((TextView) list.getChildAt(0).findViewById(R.id.tv_paper_title)).getText().toString());
        assertEquals("86.5", score.getText().toString());
    }

    @Test
    public void listsTheDaysRaces() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Stores a course with Id 5 for user 100; all the race paths registered below are for
        // course 5.
        UserStudyRecord.saveCourse(100, new ObjectMapper().readValue("{\"Id\":5}", Course.class));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Times are built relative to now: the coming race begins in 1 h (3,600,000 ms) and ends
        // in 2 h, and the finished one began 2 h ago, so they land on either side of the current
        // time on any run.
        long now = System.currentTimeMillis();
        STAND_IN.put("GET", "/courses/5/races", "{\"Code\":0,\"Data\":[{\"RaceId\":7,\"Title\":\"Evening race\",\"BeginTime\":\""
                + format.format(new Date(now + 3600000)) + "\",\"EndTime\":\"" + format.format(new Date(now + 7200000)) + "\"}]}");
        STAND_IN.put("GET", "/courses/5/races/finished", "{\"Code\":0,\"Data\":{\"TotalCount\":1,\"Items\":[{\"RaceId\":6,"
                + "\"Title\":\"Morning race\",\"BeginTime\":\"" + format.format(new Date(now - 7200000)) + "\",\"JoinCount\":40}]}}");
        // JoinedRaceCount 3 is what the honor view must show as "3".
        STAND_IN.put("GET", "/courses/5/racehonor", "{\"Code\":0,\"Data\":{\"JoinedRaceCount\":3,\"CorrectRate\":0.5}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("DISPLAY_TYPE", 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Both views are looked up again after each idle because they may not exist until the race
        // view is created; the null check comes first so the condition never reads a missing view.
        RecyclerView list = null;
        TextView joined = null;
        for (int i = 0; i < 250 && (list == null || list.getAdapter() == null || list.getAdapter().getItemCount() < 5
                || joined.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            list = activity.findViewById(R.id.daily_recycler_view);
            joined = activity.findViewById(R.id.tv_join_race_count);
        }

        // the header, "coming soon", the coming race, the day's title and the finished race
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("3", joined.getText().toString());
    }
}
