/*
 * Runs ErrorQuestionExerciseActivity under Robolectric with one wrong-question id, 61, served by
 * STAND_IN. The test checks that the page it shows keeps the analysis view hidden. It polls the
 * child fragments of the fragment in fragment_container, sleeping and idling the main looper,
 * until an ErrorQuestionFragment shows its question body. It then reads rl_analysis from that same
 * page.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.fragment.ErrorQuestionFragment;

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
 * The wrong-question practice: the ids of the questions answered wrong come from the stand-in, and
 * a question's analysis stays hidden until it is answered again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ErrorQuestionExerciseActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheWrongQuestionsWithTheirAnalysisHidden() throws Exception {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // A single id, so the pager is expected to hold exactly one page.
        STAND_IN.put("GET", "/v1/courses/5/errorquestions/questionids", "{\"Code\":0,\"Data\":[61]}");
        STAND_IN.put("GET", "/v1/questions/61", "{\"Code\":0,\"Data\":{\"Id\":61,\"BaseQuestionType\":10,"
                + "\"SubQuestions\":[{\"Id\":61,\"Body\":\"2 + 2 = ?\",\"Answer\":\"A\",\"Options\":[\"4\",\"5\"],"
                + "\"BaseQuestionType\":10}]}}");
        Bundle bundle = new Bundle();
        // Catalog id 0 goes in the launch Bundle. The served ids path carries no catalog segment.
        bundle.putInt("CATALOG_ID", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorQuestionExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);

        ErrorQuestionExerciseActivity activity = Robolectric.buildActivity(ErrorQuestionExerciseActivity.class, intent).setup().get();
        View analysis = null;
        // Stops as soon as a page with a visible body is found, or after 400 rounds of 25 ms. If
        // none is found, analysis stays null and the last assertion throws.
        for (int i = 0; i < 400 && analysis == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof ErrorQuestionFragment && page.getView() != null
                        && page.getView().findViewById(R.id.lv_question_body).getVisibility() == View.VISIBLE) {
                    // The analysis view comes from the same fragment whose body is visible, so its
                    // state belongs to the loaded question.
                    analysis = page.getView().findViewById(R.id.rl_analysis);
                }
            }
        }
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_exercise)).getAdapter().getCount());
        // The check is for GONE specifically, so INVISIBLE would fail it.
        assertEquals(View.GONE, analysis.getVisibility());
    }
}
