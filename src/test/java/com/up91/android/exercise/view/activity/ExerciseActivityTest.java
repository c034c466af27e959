package com.up91.android.exercise.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ExerciseActivity opened by its intent: the paper's questions come from the stand-in and a tapped option is kept as the answer. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ExerciseActivityTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    @Test
    public void answersTheQuestionsOfAPaper() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        STAND_IN.put("GET", "/v1/races/9/paperinfo?response=true&position=0&explain=false&reAnswer=false",
                "{\"Code\":0,\"Data\":{\"QuestionIds\":[11,12]}}");
        STAND_IN.put("GET", "/v1/questions/11?courseId=5&serialId=9&errorType=0&subjectiveExplain=false",
                "{\"Code\":0,\"Data\":{\"Id\":11,\"ComplexBody\":\"1 + 1 = ?\",\"SubQuestions\":[{\"Id\":11,"
                        + "\"Body\":\"1 + 1 = ?\",\"Answer\":\"B\",\"Options\":[\"1\",\"2\"],\"BaseQuestionType\":10}]}}");
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperId\":9}", Paper.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE", new RaceExercise(5, paper, ExerciseType.RACE_NORMAL_RESPONSE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);

        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class, intent).setup();
        ExerciseActivity activity = controller.get();
        LinearLayout options = activity.findViewById(R.id.ll_question_options);
        for (int i = 0; i < 200 && options.getChildCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_question_index)).getText().toString());
        assertEquals(2, options.getChildCount());

        options.getChildAt(1).performClick();
        assertEquals(AnswerState.RIGHT, ExerciseSessionManager.getUserAnswer(11, "9").getAnswerState());

        // Once answering started, back asks before leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backBeforeAnsweringLeaves() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXERCISE", new RaceExercise(5, null, ExerciseType.RACE_NORMAL_RESPONSE));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseActivity.class)
                .putExtra("EXERCISE_ACTIVITY_INTENT", bundle);
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
