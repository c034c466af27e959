/*
 * Contract for per-question-type behaviour: turning answer text into a list of integers and back,
 * judging a UserAnswer against its Question into an AnswerResult, drawing a question or its
 * analysis into a FrameLayout, and submitting a Paper with a NotifyCallback.
 * DefaultQuestionTypeHandler implements every method as a no-op.
 */
package com.nd.up91.module.exercise.type;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;
import com.nd.up91.module.exercise.view.callback.TypeCallback;

import java.util.List;

public interface QuestionTypeHandler {
    List<Integer> parseAnswer(String answerText);

    AnswerResult judgeAnswer(Question question, UserAnswer userAnswer);

    String encodeAnswer(List<Integer> answerList);

    void renderQuestion(FrameLayout parentLayout, Question question);

    void renderQuestionWithPadding(FrameLayout parentLayout, Question question, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp);

    void submitPaper(FragmentActivity activity, Paper currentPaper, NotifyCallback callback);

    void setTypeCallback(TypeCallback callback);

    void renderAnalysis(FrameLayout frameLayout, Question currentQuestion);
}
