/*
 * Enters mock exams through ExerciseLauncher.launchExam under Robolectric. Each test serves its
 * own routes on STAND_IN and polls with await while the main looper idles. The first exam's begin
 * time has passed, so an option tap is judged, and the commit dialog posts the answers and opens
 * CommitSuccessfulActivity. The second exam begins far ahead: a countdown and a reminder dialog
 * appear, and a tap stores no answer. The third begins two hours after the device clock, and the
 * test checks that the countdown's minutes run past 59. The last two tests tear their activity
 * down through its controller.
 */
package com.up91.android.exercise.view.activity;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.assist.model.SimulateExam;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.mock.CommitSuccessfulActivity;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mock exam entered as its detail screen enters it: the exam is joined, its questions come from the stand-in, an answer is kept and the hand-in posts it. */
@RunWith(RobolectricTestRunner.class)
public class MockExerciseActivtyTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * The same poll used in the other activity tests: up to 200 rounds of 25 ms with the main
     * looper idled, then assertTrue.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void answersAndHandsInAMockExam() throws Exception {
        // Joining the exam is a PUT answered with an empty object.
        STAND_IN.put("PUT", "/v1/simulate_exams/8/actions/enter", "{}");
        STAND_IN.put("GET", "/v1/races/8/paperinfo?response=true&position=0&explain=false&reAnswer=false",
                "{\"Code\":0,\"Data\":{\"QuestionIds\":[31]}}");
        // The question path carries course 3 and serial 8, the exam's course_id and id.
        STAND_IN.put("GET", "/v1/questions/31?courseId=3&serialId=8&errorType=0&subjectiveExplain=false",
                "{\"Code\":0,\"Data\":{\"Id\":31,\"ComplexBody\":\"2 + 2 = ?\",\"SubQuestions\":[{\"Id\":31,"
                        + "\"Body\":\"2 + 2 = ?\",\"Answer\":\"A\",\"Options\":[\"4\",\"5\"],\"BaseQuestionType\":10}]}}");
        STAND_IN.put("POST", "/v1/races/8/answers", "{\"Code\":0,\"Data\":[]}");
        // Both times lie in the past. The exam counts as begun, as the RIGHT state below shows.
        SimulateExam exam = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":8,\"course_id\":3,\"title\":\"Mock 8\","
                + "\"begin_time\":\"2020-01-01 09:00:00\",\"end_time\":\"2020-01-01 11:00:00\"}", SimulateExam.class);
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExerciseLauncher.launchExam(detail, exam);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // launchExam routes a mock exam to MockExerciseActivty.
        assertEquals(MockExerciseActivty.class.getName(), intent.getComponent().getClassName());

        MockExerciseActivty activity = Robolectric.buildActivity(MockExerciseActivty.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_exercise);
        // Ready once the first page has both options bound. getAdapter() is tested first because
        // it is null until the pager is set up.
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0
                && ((LinearLayout) pager.getChildAt(0).findViewById(R.id.ll_question_options)).getChildCount() == 2);
        // The title view shows the exam title from the JSON.
        assertEquals("Mock 8", ((TextView) activity.findViewById(R.id.tv_exercise_title)).getText().toString());

        ((LinearLayout) pager.getChildAt(0).findViewById(R.id.ll_question_options)).getChildAt(0).performClick();
        // Option 0 is "4", the served answer A, and it is stored under serial "8".
        assertEquals(AnswerState.RIGHT, ExerciseSessionManager.getUserAnswer(31, "8").getAnswerState());

        activity.findViewById(R.id.tv_commit_exercise).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The commit confirmation is an AlertDialog, and its positive button starts the hand-in.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A successful hand-in opens CommitSuccessfulActivity rather than a result screen.
        assertEquals(CommitSuccessfulActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reads back what was posted to races/8/answers. It must hold question 31 with the answer
        // ["A"].
        String sent = new String(new java.net.URL(System.getProperty("app.base.url") + "v1/races/8/answers").openStream().readAllBytes());
        assertTrue(sent, sent.contains("\"Q\":31") && sent.contains("\"A\":[\"A\"]"));
    }

    @Test
    public void aMockExamNotBegunCountsDownAndTakesNoAnswer() throws Exception {
        STAND_IN.put("PUT", "/v1/simulate_exams/9/actions/enter", "{}");
        STAND_IN.put("GET", "/v1/races/9/paperinfo?response=true&position=0&explain=false&reAnswer=false",
                "{\"Code\":0,\"Data\":{\"QuestionIds\":[41]}}");
        STAND_IN.put("GET", "/v1/questions/41?courseId=3&serialId=9&errorType=0&subjectiveExplain=false",
                "{\"Code\":0,\"Data\":{\"Id\":41,\"ComplexBody\":\"?\",\"SubQuestions\":[{\"Id\":41,"
                        + "\"Answer\":\"A\",\"Options\":[\"x\",\"y\"],\"BaseQuestionType\":10}]}}");
        // Exam 9 begins far in the future, so the activity opens before the start.
        SimulateExam exam = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":9,\"course_id\":3,\"title\":\"Mock 9\","
                + "\"begin_time\":\"2099-01-01 09:00:00\",\"end_time\":\"2099-01-01 11:00:00\"}", SimulateExam.class);
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExerciseLauncher.launchExam(detail, exam);
        // The controller is kept so the activity can be paused, stopped and destroyed at the end
        // of the test.
        org.robolectric.android.controller.ActivityController<MockExerciseActivty> controller =
                Robolectric.buildActivity(MockExerciseActivty.class, shadowOf(detail).getNextStartedActivity()).setup();
        MockExerciseActivty activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp_exercise);
        // Even before the start, the page binds both options, so the tap below has a target.
        await(() -> pager.getChildCount() > 0
                && ((LinearLayout) pager.getChildAt(0).findViewById(R.id.ll_question_options)).getChildCount() == 2);

        // the countdown to the start shows, and the reminder tells that answering waits for it
        TextView countdown = (TextView) ((android.view.ViewGroup) pager.getParent()).getChildAt(1);
        assertEquals(android.view.View.VISIBLE, countdown.getVisibility());
        // Any dialog passes this check; its text is not looked at.
        assertTrue(ShadowDialog.getLatestDialog() != null);
        ((LinearLayout) pager.getChildAt(0).findViewById(R.id.ll_question_options)).getChildAt(0).performClick();
        // Either no stored answer or an answer still at NONE counts as no answer taken.
        assertEquals(AnswerState.NONE, ExerciseSessionManager.getUserAnswer(41, "9") == null ? AnswerState.NONE
                : ExerciseSessionManager.getUserAnswer(41, "9").getAnswerState());
        controller.pause().stop().destroy();
    }

    @Test
    public void theCountdownToAMockExamHoursAwayCountsItsHours() throws Exception {
        STAND_IN.put("PUT", "/v1/simulate_exams/10/actions/enter", "{}");
        com.nd.hy.android.hermes.assist.AssistSession.getInstance().setServerTime(0); // the device's clock
        // Formats a begin time two hours (7,200,000 ms) after the device clock, in the default
        // locale and time zone.
        String begin = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
                .format(new java.util.Date(System.currentTimeMillis() + 2 * 3600 * 1000L));
        SimulateExam exam = ObjectMapperUtils.getMapperInstance().readValue("{\"id\":10,\"course_id\":3,\"title\":\"Mock 10\","
                + "\"begin_time\":\"" + begin + "\",\"end_time\":\"2099-01-01 11:00:00\"}", SimulateExam.class);
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ExerciseLauncher.launchExam(detail, exam);
        org.robolectric.android.controller.ActivityController<MockExerciseActivty> controller =
                Robolectric.buildActivity(MockExerciseActivty.class, shadowOf(detail).getNextStartedActivity()).setup();
        ViewPager pager = controller.get().findViewById(R.id.vp_exercise);
        // Advances the main looper's clock by one second so that the countdown has ticked and set
        // its text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // about two hours to wait: the minutes count past 59 (119:59), not 59:59
        String shown = ((TextView) ((android.view.ViewGroup) pager.getParent()).getChildAt(1)).getText().toString();
        // Takes the text before the first colon as minutes. Two hours less a few seconds gives
        // 119, and accepting 118 leaves a minute of slack between building the time and reading
        // it.
        assertTrue(shown, Integer.parseInt(shown.substring(0, shown.indexOf(':'))) >= 118);
        controller.pause().stop().destroy();
    }
}
