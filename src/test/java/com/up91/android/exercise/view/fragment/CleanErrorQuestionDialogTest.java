/*
 * Saves UserAnswer rows for a serial, shows CleanErrorQuestionDialog on a bare FragmentActivity
 * with some of their question ids, and checks what happens when the dialog is left. The test
 * object registers on EventBus only around the back click, so onResult collects just the
 * ExerciseResult that leaving posts. The counts then show that only changed answers of the
 * dialog's own questions are counted. The second test picks a level from the favourite list for a
 * question with no kept row and checks that the dialog stays added.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.SignedInStudent;
import com.up591.android.StandIn;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.ExerciseResult;
import com.up91.android.exercise.service.model.UserAnswer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean-error dialog pages through the wrong questions of a serial; leaving it counts the
 * answers changed in it (and how many of those are right) for the result dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class CleanErrorQuestionDialogTest {

    @ClassRule
    public static final StandIn STAND_IN = StandIn.fresh();

    /**
     * Filled by onResult while the test is registered; JUnit makes a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<ExerciseResult> results = new ArrayList<>();

    /**
     * Found through this annotation when registerAnnotatedReceiver is called; nulls are dropped,
     * so results.size() counts real results only.
     */
    @ReceiveEvents(name = "SHOW_BRUSH_QUESTION_RESULT_DIALOG")
    private void onResult(ExerciseResult result) {
        if (result != null) {
            results.add(result);
        }
    }

    @Test
    public void countsTheChangedAnswersOnLeaving() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        // 41 and 42 are changed and in the dialog, 43 is in the dialog but unchanged, and 44 is
        // changed but outside it, so the expected changed count is 2 (41, 42), of which 1 is right
        // (41).
        answer(41, "s1", AnswerState.RIGHT, true);
        answer(42, "s1", AnswerState.WRONG, true);
        answer(43, "s1", AnswerState.RIGHT, false);
        answer(44, "s1", AnswerState.RIGHT, true);   // changed, but not one of the dialog's questions
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanErrorQuestionDialog dialog = CleanErrorQuestionDialog.newInstance(new ArrayList<>(Arrays.asList(41, 42, 43)), "s1");
        dialog.show(activity.getSupportFragmentManager(), "clean");
        // Idle so the show transaction commits and the dialog's view and pager exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        // One pager page for each id passed to newInstance.
        assertEquals(3, ((ViewPager) dialog.getView().findViewById(R.id.vp_exercise)).getAdapter().getCount());

        // Registered only now, so nothing posted while the dialog was being shown is collected.
        EventBus.registerAnnotatedReceiver(this);
        dialog.getView().findViewById(R.id.ib_back).performClick();
        // The idle comes before unregistering, so any event the back click posts through the main
        // looper still reaches onResult.
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.unregisterAnnotatedReceiver(this);

        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getChangedCount());
        assertEquals(1, results.get(0).getRightCount());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aLevelChosenBeforeTheQuestionIsKeptLeavesTheDialogOpen() {
        AssistModule.INSTANCE.setUserState(new SignedInStudent());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CleanErrorQuestionDialog dialog = CleanErrorQuestionDialog.newInstance(new ArrayList<>(Arrays.asList(51)), "s2");
        dialog.show(activity.getSupportFragmentManager(), "clean");
        shadowOf(Looper.getMainLooper()).idle();

        // no row of question 51 is kept yet: the star opens the level list, and a level is picked
        dialog.getView().findViewById(R.id.ib_favourite).performClick();
        // Calls the dialog's item-click handler directly with position 1 and id 1, as the level
        // list would; the parent and view are passed as null, so only the position and id reach
        // it.
        dialog.onItemClick(null, null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a level leaves the dialog added even though the question had no kept row.
        assertTrue(dialog.isAdded());
    }

    /**
     * Saves a UserAnswer row with the given state and changed flag for the question and serial;
     * the leaving count in the first test comes from these saved rows.
     */
    private static void answer(int questionId, String serialId, AnswerState state, boolean changed) {
        UserAnswer answer = UserAnswer.getUserAnswer(questionId, serialId, 1);
        answer.setAnswerState(state);
        answer.setAnswerChange(changed);
        answer.save();
    }
}
