/*
 * Opens the paper answer-cart activity with a Paper parsed from JSON, lets it load the questions
 * from STAND_IN, and drives its RecyclerView rows as a user would. The first test ticks an option,
 * types a time and hands in, then checks that the explain exercise is launched and reads back the
 * body posted for paper 9. The second checks that a question with no sub questions adds no row of
 * its own, while the later question and the closing row still appear. Every wait goes through
 * await, which idles the main looper between sleeps.
 */
package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Entering a paper's answers, opened as the paper list opens it: the questions come from the stand-in, the chosen answer and time are handed in, and the paper opens for looking through. */
@RunWith(RobolectricTestRunner.class)
public class PaperOnLineAnswerCartActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Polls up to 200 times, sleeping 25 ms and idling the main looper each round, about 5 seconds
     * in all; the final assertTrue fails the test if the condition never held, rather than letting
     * it go on with a half-loaded screen.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the answer card of paper 9 of course 3 with these question ids. */
    private static PaperOnLineAnswerCartActivity openCart(String questionIds) throws Exception {
        // The paper is read through ObjectMapperUtils' shared mapper, so the JSON keys must match
        // Paper's JSON names; QuestionScoreList is given as an empty array.
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue(
                "{\"PaperId\":9,\"CourseId\":3,\"Title\":\"Paper 9\",\"CompletionSeconds\":5400,\"QuestionIds\":[" + questionIds + "],\"QuestionScoreList\":[]}", Paper.class);
        // COURSE_ID goes in as a long (3L), and the Paper object itself is put as an extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaperOnLineAnswerCartActivity.class)
                .putExtra("PAPER", paper).putExtra("COURSE_ID", 3L);
        return Robolectric.buildActivity(PaperOnLineAnswerCartActivity.class, intent).setup().get();
    }

    @Test
    public void entersAndHandsInTheAnswers() throws Exception {
        // Question 21 has one sub question with two options; the first option, the one ticked
        // below, is handed in as answer A.
        STAND_IN.put("POST", "/v1/courses/3/simplequestions",
                "{\"Code\":0,\"Data\":[{\"Id\":21,\"BaseQuestionType\":10,\"SubQuestions\":[{\"Body\":\"?\",\"BaseQuestionType\":10,\"Options\":[\"one\",\"two\"]}]}]}");
        STAND_IN.put("POST", "/v1/courses/3/papers/9/answers", "{\"Code\":0,\"Data\":true}");
        PaperOnLineAnswerCartActivity activity = openCart("21");
        RecyclerView rows = activity.findViewById(R.id.rv_answer_cart);
        // the title, the one sub question and the closing row with the time and the hand-in
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);

        RecyclerView options = rows.getChildAt(1).findViewById(R.id.rv_option);
        // The option list is measured and laid out by hand, 1000 by 100 pixels, so it has child
        // views to click.
        options.measure(0, 0);
        options.layout(0, 0, 1000, 100);
        options.getChildAt(0).findViewById(R.id.cb_option).performClick();
        // Idle so the click's posted work runs before the time is typed and the paper handed in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rows.getChildAt(2).findViewById(R.id.et_answer_time)).setText("30");
        rows.getChildAt(2).findViewById(R.id.tv_commit_paper).performClick();

        // Peeking leaves the intent queued, so getNextStartedActivity on the next line can still
        // take it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        // The bundle under EXERCISE_ACTIVITY_INTENT is decoded through
        // ExerciseLauncher.getExercise to read the exercise type.
        assertEquals(ExerciseType.PAPER_EXPLAIN,
                ExerciseLauncher.getExercise(next.getBundleExtra("EXERCISE_ACTIVITY_INTENT")).getExerciseType());
        // what was handed in: question 21 answered A, with 30 minutes over one question
        java.net.URL kept = new java.net.URL(System.getProperty("app.base.url") + "v1/courses/3/papers/9/answers");
        // Reading the answers path under the app.base.url system property returns the body the
        // activity posted there, and that is how the test sees what was handed in.
        String sent = new String(kept.openStream().readAllBytes(), StandardCharsets.UTF_8);
        // One entry per answered question: Q is the id, A the chosen letters, T the time in
        // seconds.
        assertEquals("[{\"Q\":21,\"A\":[\"A\"],\"T\":1800}]", sent);
    }

    @Test
    public void aQuestionWithoutSubQuestionsLeavesTheLaterOnesAnswerable() throws Exception {
        // Question 20 has an empty SubQuestions array and comes first, so the cart has to pass
        // over it and still build question 21's row.
        STAND_IN.put("POST", "/v1/courses/3/simplequestions",
                "{\"Code\":0,\"Data\":[{\"Id\":20,\"BaseQuestionType\":10,\"SubQuestions\":[]},"
                        + "{\"Id\":21,\"BaseQuestionType\":10,\"SubQuestions\":[{\"Body\":\"?\",\"BaseQuestionType\":10,\"Options\":[\"one\",\"two\"]}]}]}");
        RecyclerView rows = openCart("20,21").findViewById(R.id.rv_answer_cart);
        // the title, question 21's sub question and the closing row with the hand-in
        await(() -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() == 3);
        // The hand-in button is only in the closing row, so finding it at index 2 shows that this
        // row follows question 21's.
        assertTrue(rows.getChildAt(2).findViewById(R.id.tv_commit_paper) != null);
    }
}
