/*
 * Runs CollectExerciseActivity under Robolectric against routes served by STAND_IN. The activity
 * gets a CollectCataloge for catalog 8 inside a Bundle under EXERCISE_ACTIVITY_INTENT. It loads
 * the collected ids and question 71, and the test cancels the collection through the favourite
 * popup. After each step the test alternates sleeps with idling the main looper, and it compares
 * the pager's page count before and after the cancel.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.CollectCataloge;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collected-question practice of a catalog node: its ids come from the stand-in, and a question
 * whose collection is cancelled from the favourite menu leaves the practice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class CollectExerciseActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void aCancelledCollectionLeavesThePractice() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Two collected ids give two pages. Only 71 has a served body, which is enough because the
        // test waits on 71 alone.
        STAND_IN.put("GET", "/v1/courses/5/collections/questionids", "{\"Code\":0,\"Data\":[71,72]}");
        STAND_IN.put("GET", "/v1/questions/71", "{\"Code\":0,\"Data\":{\"Id\":71,\"BaseQuestionType\":10,"
                + "\"SubQuestions\":[{\"Id\":71,\"Body\":\"3 + 3 = ?\",\"Answer\":\"A\",\"Options\":[\"6\",\"7\"],"
                + "\"BaseQuestionType\":10}]}}");
        // Answers the cancel action with success.
        STAND_IN.put("POST", "/v1/collections/actions/cancel", "{\"Code\":0,\"Data\":true}");
        // The CollectCataloge travels inside a Bundle that is one extra, whereas the brush
        // practice puts its data directly on the intent.
        Bundle bundle = new Bundle();
        bundle.putSerializable("COLLECT_CATALOGE", ObjectMapperUtils.getMapperInstance()
                .readValue("{\"CatalogId\":8,\"Title\":\"Sums\"}", CollectCataloge.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);

        CollectExerciseActivity activity = Robolectric.buildActivity(CollectExerciseActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_exercise);
        // Waits up to 400 rounds of 25 ms until question 71 has been fetched into the session
        // manager.
        for (int i = 0; i < 400 && ExerciseSessionManager.getQuestion(71) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets main-thread work queued after the fetch run before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());

        // A collected question opens the collect levels; the last one cancels the collection.
        activity.findViewById(R.id.ib_favourite).performClick();
        // Robolectric records the last popup shown, and its content view holds the levels list.
        ListView levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_collection);
        // Clicks the last level, computed from the adapter's count, so the test does not depend on
        // how many levels there are.
        levels.performItemClick(null, levels.getAdapter().getCount() - 1, 0);
        // Polls until the page count leaves 2, for up to 200 rounds. A timeout falls through to
        // the assertion.
        for (int i = 0; i < 200 && pager.getAdapter().getCount() == 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cancelled question's page is gone, leaving one.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
