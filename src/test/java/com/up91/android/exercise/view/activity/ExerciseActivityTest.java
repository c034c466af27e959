/*
 * Tests ExerciseActivity on a race paper. The first test launches it through ExerciseLauncher for
 * paper 9 in RACE_NORMAL_RESPONSE mode and answers the one served question. It then dismisses the
 * back prompt, hands in through the answer card and its confirmation, and opens the result screen.
 * The served paths carry full query strings, with courseId 5 and serialId 9 taken from the paper.
 * backBeforeAnsweringLeaves builds the launch Bundle by hand with a RaceExercise and serves
 * nothing. It checks that back, with nothing answered, finishes the activity at once.
 */
package com.up91.android.exercise.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ExerciseActivity opened as a paper list opens it: the paper's questions come from the stand-in, a tapped option is kept as the answer, the answer card hands it in and its result opens. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * The same poll used in the other activity tests: up to 200 rounds of 25 ms with the main
     * looper idled, then assertTrue.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void answersAPaperAndHandsItInThroughTheAnswerCard() throws Exception {
        // Gives AppContextHolder the application before the activity is built. Both tests do this
        // first.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // Paper info lists two ids, which gives the index "1/2" below. Only question 11 gets a
        // served body.
        STAND_IN.put("GET", "/v1/races/9/paperinfo?response=true&position=0&explain=false&reAnswer=false",
                "{\"Code\":0,\"Data\":{\"QuestionIds\":[11,12]}}");
        STAND_IN.put("GET", "/v1/questions/11?courseId=5&serialId=9&errorType=0&subjectiveExplain=false",
                "{\"Code\":0,\"Data\":{\"Id\":11,\"SubQuestions\":[{\"Id\":11,"
                        + "\"Body\":\"1 + 1 = ?\",\"Answer\":\"B\",\"Options\":[\"1\",\"2\"],\"BaseQuestionType\":10}]}}");
        STAND_IN.put("POST", "/v1/races/9/answers", "{\"Code\":0,\"Data\":[]}");
        // Statistics for course 5 give a UserScore of 50.0, which is expected to show as "50" on
        // the result screen.
        STAND_IN.put("POST", "/v1/courses/5/papers/statistics", "{\"Code\":0,\"Data\":[{\"UserScore\":50.0,"
                + "\"UserCostSeconds\":60,\"AvgScore\":40.0,\"UserPosition\":1,\"JoinedCount\":2,\"AreaList\":[],\"CatalogStats\":[]}]}");
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperId\":9,\"CourseId\":5,\"Title\":\"Paper 9\"}", Paper.class);
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExerciseLauncher.launch(list, paper, ExerciseType.RACE_NORMAL_RESPONSE);
        // Built from the intent that ExerciseLauncher recorded on the list activity, so the extras
        // are exactly what the launcher packs.
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        LinearLayout options = activity.findViewById(R.id.ll_question_options);
        // Two option views mean that question 11, with options "1" and "2", has been bound.
        await(() -> options.getChildCount() == 2);
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_question_index)).getText().toString());
        assertEquals("1 + 1 = ?", ((TextView) activity.findViewById(R.id.tv_question_body)).getText().toString());

        // Child 1 is option "2", answer B, the served right answer. The state is judged at once,
        // with no idle before the assertion.
        options.getChildAt(1).performClick();
        // The answer is stored under question 11 and serial "9", the paper id as text.
        assertEquals(AnswerState.RIGHT, ExerciseSessionManager.getUserAnswer(11, "9").getAnswerState());

        // Once answering started, back asks before leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the queued work so the confirm dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing rather than confirming keeps the activity open, which isFinishing then
        // checks.
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(activity.isFinishing());

        // The answer card hands the paper in; once confirmed, the answers go out and the result opens.
        activity.findViewById(R.id.btn_answer_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer card is itself a dialog. Its tv_submit opens a second confirmation, an
        // AlertDialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Reads the answers path from the base URL in the app.base.url system property. The reply
        // is expected to hold what was posted there.
        String sent = new String(new java.net.URL(System.getProperty("app.base.url") + "v1/races/9/answers").openStream().readAllBytes());
        // The posted JSON must carry question 11 under "Q" and the letters ["B"] under "A". On
        // failure, the message shows the whole body.
        assertTrue(sent, sent.contains("\"Q\":11") && sent.contains("\"A\":[\"B\"]"));
        PaperEvaluationResultActivity result = Robolectric.buildActivity(PaperEvaluationResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> "50".contentEquals(((TextView) result.findViewById(R.id.tv_paper_evaluation_score)).getText()));
        // The exercise activity has finished itself once the result screen was started.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backBeforeAnsweringLeaves() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        // A RaceExercise for race 5 with a null second argument, built directly rather than
        // through ExerciseLauncher.
        bundle.putSerializable("EXERCISE", new RaceExercise(5, null, ExerciseType.RACE_NORMAL_RESPONSE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No idle runs between the key and this check, so back with nothing answered finishes
        // without any prompt.
        assertTrue(activity.isFinishing());
    }
}
