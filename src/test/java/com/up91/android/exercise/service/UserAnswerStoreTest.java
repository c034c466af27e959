/*
 * Tests UserAnswer and ExerciseSessionManager under Robolectric with no requests served. Option
 * checks become letter answers, and checkCorrectAnswer compares them with a reference answer.
 * Saved answers are looked up by question id and serial, and an answer saved by one user is not
 * returned for another. The second and third tests change shared static state:
 * CommonConstants.currentSerialId and the AssistModule user. The third test resets the user in a
 * finally block, so tests that run later start with no user.
 */
package com.up91.android.exercise.service;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.mock.MockExamActivityTest;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.view.common.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The answers of an exercise: options checked into answer text, judged, kept per serial and cleared. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class UserAnswerStoreTest {

    @Test
    public void checkedOptionsBecomeTheAnswerAndAreJudged() {
        UserAnswer answer = UserAnswer.newInstance(7, "s1", 1);
        UserAnswer.SubUserAnswer sub = answer.getSubUserAnswers().get(0);
        // Options are checked out of order, 2 and then 0. The assertion below shows that the
        // answer text follows index order, with 0 as A and 2 as C, not click order.
        sub.check(QuestionType.MULTIPLE_CHOICE, 2, true);
        sub.check(QuestionType.MULTIPLE_CHOICE, 0, true);
        assertEquals("AC", sub.getAnswer());

        UserAnswer correct = UserAnswer.newInstance(7, "s1", 1);
        // A second instance with the same question id, serial and sub count serves as the
        // reference passed to checkCorrectAnswer.
        correct.getSubUserAnswers().get(0).resetAnswer("AC", QuestionType.MULTIPLE_CHOICE);
        // Judging compares the letters with the reference: "AC" against "AC" gives RIGHT.
        answer.checkCorrectAnswer(null, correct);
        assertEquals(AnswerState.RIGHT, answer.getAnswerState());

        // Unchecking C leaves "A", which no longer matches "AC", so judging again gives WRONG. The
        // state is recomputed on each call, not kept from the first.
        sub.check(QuestionType.MULTIPLE_CHOICE, 2, false);
        assertEquals("A", sub.getAnswer());
        answer.checkCorrectAnswer(null, correct);
        assertEquals(AnswerState.WRONG, answer.getAnswerState());
    }

    @Test
    public void answersAreKeptPerSerialUntilCleared() {
        // This is the serial the manager treats as current. Two answers are saved, but
        // getUserAnswers below counts 1, the answer under this serial.
        CommonConstants.currentSerialId = "serial-1";
        UserAnswer answer = UserAnswer.newInstance(11, "serial-1", 1);
        answer.getSubUserAnswers().get(0).resetAnswer("对", QuestionType.TRUE_OR_FALSE);
        answer.setAnswerState(AnswerState.RIGHT);
        answer.save();
        UserAnswer.newInstance(12, "serial-2", 1).save();

        UserAnswer stored = ExerciseSessionManager.getUserAnswer(11, "serial-1");
        assertEquals(AnswerState.RIGHT, stored.getAnswerState());
        // resetAnswer turns the answer text into check indexes. For this true-or-false answer, the
        // stored checks are [0].
        assertEquals(Arrays.asList(0), stored.getSubUserAnswers().get(0).getChecks());
        assertEquals(1, ExerciseSessionManager.getUserAnswers().size());

        // clearData removes the serial-1 answer, yet the serial-2 answer is still found
        // afterwards.
        ExerciseSessionManager.clearData();
        assertNull(ExerciseSessionManager.getUserAnswer(11, "serial-1"));
        assertEquals(12, ExerciseSessionManager.getUserAnswer(12, "serial-2").getQuestionId());
    }

    @Test
    public void anotherUsersAnswerIsNotShown() {
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User());
        UserAnswer answer = UserAnswer.newInstance(31, "serial-3", 1);
        answer.getSubUserAnswers().get(0).resetAnswer("对", QuestionType.TRUE_OR_FALSE);
        answer.setAnswerState(AnswerState.RIGHT);
        answer.save();

        // The same question is read as a user whose id is 6. getUserAnswer then returns a blank
        // answer with state NONE rather than null, instead of the first user's RIGHT.
        AssistModule.INSTANCE.setUserState(new MockExamActivityTest.User() {
            public long getUserId() { return 6; }
        });
        try {
            assertEquals(AnswerState.NONE, UserAnswer.getUserAnswer(31, "serial-3", 1).getAnswerState());
        } finally {
            // Resets the shared user even when the assertion fails, so later tests do not inherit
            // user 6.
            AssistModule.INSTANCE.setUserState(null);
        }
    }
}
