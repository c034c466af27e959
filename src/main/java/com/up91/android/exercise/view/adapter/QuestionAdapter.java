/*
 * Question-list adapter for the exercise flow. initData builds one ExerciseOptionAdapter per
 * sub-question and numbers each sub-question with its position, so each option adapter finds its
 * sub-answer. bindSubQuestion refreshes showAnswer from the show policy before the base binding
 * runs. The update methods let callers replace one sub-question, or rebind everything, without
 * rebuilding the option adapters.
 */
package com.up91.android.exercise.view.adapter;

import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;

public class QuestionAdapter extends QuestionListBaseAdapter {

    public QuestionAdapter(FragmentActivity activity, QuestionParam param, 
            Question question, AdapterView.OnItemClickListener analysisClickListener) {
        super(activity, param, question, analysisClickListener);
    }

    public void updateSubQuestion(int index, SubQuestion subQuestion) {
        // Negative indexes are ignored. The new sub-question keeps its own selection flags,
        // because setQuestion does not rebuild them.
        if (index < 0) return;
        subQuestionAdapters.get(index).setQuestion(subQuestion);
        subQuestionAdapters.get(index).notifyDataSetChanged();
    }

    /** 刷新所有数据, 但不刷新数据源 */
    public void refreshAll() {
        if (subQuestionAdapters != null && subQuestionAdapters.size() > 0) {
            for (int i = 0; i < subQuestionAdapters.size(); i++) {
                subQuestionAdapters.get(i).notifyDataSetChanged();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void bindSubQuestion(SubQuestionViewHolder holder, int position) {
        // Read on every bind, so a change in the show policy appears on the next refresh without
        // rebuilding anything.
        showAnswer = param.getShowPolicy().isShowExplanation();
        super.bindSubQuestion(holder, position);
    }

    @Override
    protected void initData() {
        subQuestionAdapters = new ArrayList<BaseOptionAdapter>();
        for (int i = 0; i < question.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = question.getSubQuestions().get(i);
            // The index must be set before the option adapter is built, because its constructor
            // looks up the sub-answer at that position.
            subQuestion.setIndexPosition(i);
            ExerciseOptionAdapter adapter = new ExerciseOptionAdapter(activity, 
                    subQuestion, question.getUserAnswer(), param.getShowPolicy(), param.getExerciseType());
            subQuestionAdapters.add(adapter);
        }
    }
}
