/*
 * Fallback question-type handler that meets the QuestionTypeHandler contract while doing nothing.
 * Parsing yields an empty list, judging always reports UNDO and encoding yields an empty string.
 * Every rendering, submission and callback method returns without touching its arguments. Callers
 * holding this handler get no question view, and submitPaper never invokes the NotifyCallback it
 * is given.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 默认题型处理类，空实现
 */
public class DefaultQuestionTypeHandler implements QuestionTypeHandler {

    public DefaultQuestionTypeHandler() {
    }

    @Override
    public List<Integer> parseAnswer(String answerText) {
        // Returns a new mutable list on each call, so callers may add to it without affecting
        // later results.
        return new ArrayList<Integer>();
    }

    @Override
    public AnswerResult judgeAnswer(Question question, UserAnswer userAnswer) {
        return AnswerResult.UNDO;
    }

    @Override
    public String encodeAnswer(List<Integer> answerList) {
        return "";
    }

    @Override
    public void renderQuestion(FrameLayout parentLayout, Question question) {
    }

    @Override
    public void renderQuestionWithPadding(
            FrameLayout parentLayout, Question question, int leftPaddingDp, int topPaddingDp, int rightPaddingDp, int bottomPaddingDp) {
    }

    @Override
    public void submitPaper(FragmentActivity activity, Paper currentPaper, NotifyCallback nextPaperCallback) {
    }

    @Override
    public void setTypeCallback(TypeCallback callback) {
    }

    @Override
    public void renderAnalysis(FrameLayout questionContainerLayout, Question question) {
    }

}
