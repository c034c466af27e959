/*
 * Drives BrushExerciseActivity end to end under Robolectric, with HTTP replies served by STAND_IN.
 * The activity is built from an intent carrying AnswerSpreadData for catalog 7. It loads the
 * catalog's question ids and then the first question, and the test taps the right option. The
 * replies finish off the main thread, so the test alternates short sleeps with idling the main
 * looper until the page appears, and later until the correct-count does. waitForQuestion finds the
 * BrushQuestionFragment among the child fragments of the host fragment and forces a layout, so its
 * list has rows to click.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.fragment.BrushQuestionFragment;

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

/**
 * Brush practice opened as the catalog list opens it: the catalog's question ids come from the
 * stand-in, the pager shows a page for each, and a tapped option is checked against the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class BrushExerciseActivityTest {

    /**
     * As a ClassRule it is set up once before this class's tests and torn down after them, so all
     * routes put below live for the whole class.
     */
    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void loadsTheCatalogQuestionsAndChecksAnAnswer() throws Exception {
        // Puts a signed-in user in the shared AssistModule before any request is made.
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Serves two ids for catalog 7, which gives the pager count of 2 below. Only question 31
        // gets a body, and the first page shows it.
        STAND_IN.put("GET", "/v1/courses/5/catalogs/7/questionids", "{\"Code\":0,\"Data\":[31,32]}");
        STAND_IN.put("GET", "/v1/questions/31", "{\"Code\":0,\"Data\":{\"Id\":31,\"BaseQuestionType\":10,"
                + "\"SubQuestions\":[{\"Id\":31,\"Body\":\"1 + 1 = ?\",\"Answer\":\"B\",\"Options\":[\"1\",\"2\"],"
                + "\"BaseQuestionType\":10}]}}");
        // Answers the post of question 31's answer with success.
        STAND_IN.put("POST", "/v1/questions/31/answers", "{\"Code\":0,\"Data\":true}");
        // Builds the extra from JSON with the app's shared mapper, so CatalogId 7 reaches the
        // catalog segment of the served ids path.
        AnswerSpreadData spread = ObjectMapperUtils.getMapperInstance()
                .readValue("{\"CatalogId\":7,\"Title\":\"Sums\"}", AnswerSpreadData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrushExerciseActivity.class)
                .putExtra("ANSWER_SPREAD_DATA", spread);

        // setup() runs the activity through create, start and resume. The question data is still
        // loading when it returns.
        BrushExerciseActivity activity = Robolectric.buildActivity(BrushExerciseActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_exercise);
        ListView questionList = waitForQuestion(activity, pager);
        // The pager has one page per served id, so [31,32] gives 2.
        assertEquals(2, pager.getAdapter().getCount());

        // The option list of the first sub question: "2" (B) is the right answer.
        ListView options = questionList.getChildAt(1).findViewById(R.id.lv_question_option);
        // Position 1 is the second option, "2", which is answer B.
        options.performItemClick(null, 1, 1);
        TextView correct = activity.findViewById(R.id.tv_menu_correct_answer);
        // Polls up to 200 times, 25 ms apart (about 5 seconds). On timeout the loop ends silently,
        // and the assertions below then fail.
        for (int i = 0; i < 200 && !"1".contentEquals(correct.getText()); i++) { // counted once the answer is saved
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer is found under question 31 with a null serial, and saving it also marked the
        // explanation as shown.
        assertEquals(AnswerState.RIGHT, ExerciseSessionManager.getUserAnswer(31, null).getAnswerState());
        assertTrue(ExerciseSessionManager.getUserAnswer(31, null).isShowExplanation());
        // the menu beside the practice counts it
        assertEquals("1", correct.getText().toString());
    }

    /**
     * Waits up to 400 rounds of 25 ms, about 10 seconds, for a question page whose body list is
     * visible and has an adapter, and returns that list.
     */
    private static ListView waitForQuestion(BrushExerciseActivity activity, ViewPager pager) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The question pages are children of the fragment in fragment_container, not fragments
            // of the activity's own manager.
            Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            for (Fragment page : host.getChildFragmentManager().getFragments()) {
                if (page instanceof BrushQuestionFragment && page.getView() != null) {
                    ListView list = page.getView().findViewById(R.id.lv_question_body);
                    if (list.getVisibility() == View.VISIBLE && list.getAdapter() != null) {
                        // Measures and lays out the list at a fixed 480 by 800. A ListView creates
                        // its row views during layout, so without this pass the child count would
                        // stay zero.
                        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                        list.layout(0, 0, 480, 800);
                        // The caller clicks into row 1, so at least two rows must exist.
                        if (list.getChildCount() > 1) {
                            return list;
                        }
                    }
                }
            }
            Thread.sleep(25);
        }
        // Reached only after all 400 rounds have passed without a filled question page.
        throw new AssertionError("the question page showed no question");
    }
}
