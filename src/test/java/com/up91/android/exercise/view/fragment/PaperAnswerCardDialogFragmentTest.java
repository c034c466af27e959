/*
 * Shows PaperAnswerCardDialogFragment for a RaceExercise over questions 1 to 3, whose PaperInfo
 * splits them into two parts, then checks the part list and the hand-in button. No server reply is
 * set up: the paper, the exercise and the part info are all built in the test from JSON and
 * constructors.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.RaceExercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paper's answer card, shown as the paper screen shows it: the questions by part, and hand-in asks the exercise to commit. */
@RunWith(RobolectricTestRunner.class)
public class PaperAnswerCardDialogFragmentTest {

    @Test
    public void listsThePartsAndAsksBeforeHandingIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Paper paper = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperId\":12,\"CourseId\":3}", Paper.class);
        // The exercise gets question ids 1, 2 and 3, the same ids the PaperInfo sorts into parts.
        RaceExercise exercise = new RaceExercise(3, paper, ExerciseType.RACE_NORMAL_RESPONSE);
        exercise.setQuestionIds(Arrays.asList(1, 2, 3));
        // PaperPartTitle sets the part order, and PaperPartQuestionCategory maps each title to its
        // ids: Part A has 1 and 2, Part B has 3.
        PaperInfo info = ObjectMapperUtils.getMapperInstance().readValue("{\"PaperPartTitle\":[\"Part A\",\"Part B\"],"
                + "\"PaperPartQuestionCategory\":{\"Part A\":[1,2],\"Part B\":[3]},\"QuestionIds\":[1,2,3]}", PaperInfo.class);

        PaperAnswerCardDialogFragment card = PaperAnswerCardDialogFragment.newInstance(ExerciseType.RACE_NORMAL_RESPONSE,
                exercise, 3, 1, info, false);
        card.show(activity.getSupportFragmentManager(), "card");
        // Idle so the show commits and getView is not null below.
        shadowOf(Looper.getMainLooper()).idle();

        ListView parts = card.getView().findViewById(R.id.lv_paper_answer_card);
        // a title and its cards for each part
        assertEquals(4, parts.getAdapter().getCount());
        // The rows run Part A's title, its cards, Part B's title, its cards, so index 2 is the
        // title string "Part B".
        assertEquals("Part B", parts.getAdapter().getItem(2));

        // Hand-in first shows an AlertDialog, the question asked before handing in; the idle lets
        // it appear.
        card.getView().findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks for the androidx AlertDialog class, not the platform one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }
}
