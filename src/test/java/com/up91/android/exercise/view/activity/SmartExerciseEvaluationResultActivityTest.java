/*
 * Builds the smart-exercise result activity from an intent whose bundle carries a
 * SmartExerciseData with serial S1. It waits for the result list to show the summary row and one
 * knowledge-point row from the STAND_IN statistics reply, then taps the wrong-answer entry. The
 * started intent is decoded through ExerciseLauncher to check that a wrong-question explain
 * exercise for the same serial opens, so the serial set here has to travel from the bundle into
 * the launched exercise.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.MockExamActivityTest;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.SmartExercise;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The result of a smart exercise, opened by its intent: the rate and the knowledge points come from the stand-in; the wrong questions open for looking through. */
@RunWith(RobolectricTestRunner.class)
public class SmartExerciseEvaluationResultActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void showsTheRateAndOpensTheWrongQuestions() throws Exception {
        // Uses the user type declared in MockExamActivityTest to set the user state before the
        // screen is built.
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        // The statistics path holds the serial S1, so the activity has to ask with the serial from
        // its bundle; the single Catalogses entry gives one knowledge-point row.
        STAND_IN.put("GET", "/v1/smartexercises/S1/statistics", "{\"Code\":0,\"Data\":{\"TotalCount\":10,\"CorrectCount\":8,"
                + "\"CorrectRate\":80,\"CostSeconds\":300,\"Catalogses\":[{\"CatalogTitle\":\"Point 1\",\"TotalCount\":10,\"AnswerRightCount\":8,\"CorrectRate\":80}]}}");
        SmartExerciseData data = new SmartExerciseData();
        data.setSerial("S1");
        Bundle bundle = new Bundle();
        // SMART_EXERCISE_DATA goes in as a Serializable inside the bundle under
        // EXERCISE_ACTIVITY_INTENT.
        bundle.putSerializable("SMART_EXERCISE_DATA", data);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartExerciseEvaluationResultActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        SmartExerciseEvaluationResultActivity activity = Robolectric.buildActivity(SmartExerciseEvaluationResultActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_smart_result);
        // At most 200 rounds of 25 ms with a looper idle, about 5 seconds, until the summary row
        // and the first knowledge-point row are laid out.
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // CorrectRate 80 from the reply is shown with one decimal and a percent sign, as 80.0%.
        assertEquals("80.0%", ((TextView) list.getChildAt(0).findViewById(R.id.tv_total_correct_rate)).getText().toString());
        assertEquals("Point 1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_knowledge_point_name)).getText().toString());

        activity.findViewById(R.id.rl_errow_analysis).performClick();
        // No idle comes between the click and this read: the test expects the click to start the
        // next activity straight away.
        Intent next = shadowOf(activity).getNextStartedActivity();
        SmartExercise exercise = (SmartExercise) ExerciseLauncher.getExercise(next.getBundleExtra("EXERCISE_ACTIVITY_INTENT"));
        assertEquals(ExerciseType.RACE_WRONG_EXPLAIN, exercise.getExerciseType());
        // S1 reaches the exercise only through the bundle, so this checks that the serial is
        // passed on.
        assertEquals("S1", exercise.getSerial());
        assertTrue(next.getComponent().getClassName().endsWith("ExerciseActivity"));
    }
}
