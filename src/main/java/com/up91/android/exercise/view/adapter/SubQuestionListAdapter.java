/*
 * Specializes QuestionListBaseAdapter for a question made of sub-questions, building one
 * PaperOptionAdapter per sub-question and refreshing those adapters one at a time or all together.
 * initData numbers each sub-question by its list index and gives every option adapter the parent
 * question's user answer. bindSubQuestion reloads showAnswer and readOnly from that answer before
 * the base binding runs.
 */
package com.up91.android.exercise.view.adapter;

import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.exercise.QuestionParam;

import java.util.ArrayList;

public class SubQuestionListAdapter extends QuestionListBaseAdapter {


    public SubQuestionListAdapter(FragmentActivity activity, QuestionParam param, Question question,
                                  AdapterView.OnItemClickListener itemClickListener) {
        super(activity, param, question, itemClickListener);
    }

    @Override
    protected void initData() {
        // Rebuilds the list on each call, with indexes matching sub-question order;
        // updateSubQuestion depends on that order.
        subQuestionAdapters = new ArrayList<>();
        for (int i = 0; i < question.getSubQuestions().size(); i++) {
            SubQuestion subQuestion = question.getSubQuestions().get(i);
            subQuestion.setIndexPosition(i);
            subQuestionAdapters.add(new PaperOptionAdapter(activity, subQuestion, question.getUserAnswer()));

        }
    }

    @Override
    protected void bindSubQuestion(SubQuestionViewHolder holder, int index) {
        // Read on every bind, so a change to the answer's explanation or recite flag shows on the
        // next refresh.
        showAnswer = question.getUserAnswer().isShowExplanation();
        readOnly = question.getUserAnswer().isRecite();
        super.bindSubQuestion(holder, index);
    }

    public void updateSubQuestion(int position, SubQuestion question) {
        // A negative position is ignored; callers must pass an index below the number of
        // sub-questions.
        if (position < 0) {
            return;
        }
        subQuestionAdapters.get(position).setQuestion(question);
        subQuestionAdapters.get(position).notifyDataSetChanged();
    }

    /**
     * Notifies each inner option adapter and then this adapter, so the option lists and the outer
     * rows both rebind.
     */
    public void refreshAll() {
        if (subQuestionAdapters != null && subQuestionAdapters.size() > 0) {
            for (int i = 0; i < subQuestionAdapters.size(); i++) {
                subQuestionAdapters.get(i).notifyDataSetChanged();
            }
        }
        notifyDataSetChanged();
    }
}
