/*
 * Serves one cell per question of the paper, numbered from 1, with the question id as each item.
 * The colour comes from the paper's state. A checked paper colours each cell by the paper's own
 * judgement of that answer. Otherwise a cell shows only whether the question has a non-empty
 * answer.
 */
package com.nd.up91.module.exercise.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.hy.android.exercise.R;
import com.nd.up91.module.exercise.data.AnswerResult;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.UserAnswer;

/**
 * The answer card: one numbered cell per question of the paper. Answered questions are marked;
 * once checked, each cell takes its result's colour.
 */
public class ExerciseCardAdapter extends BaseAdapter {
    private final Context context;
    private final Paper paper;

    public ExerciseCardAdapter(Context context, Paper paper, Object host) {
        this.context = context;
        this.paper = paper;
    }

    @Override
    public int getCount() {
        // The count comes straight from the paper, so the grid follows the paper's size on each
        // refresh.
        return paper.getPaperCount();
    }

    @Override
    public Object getItem(int position) {
        return paper.getQuestionIdByIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; anything else is inflated fresh.
        TextView cell = convertView instanceof TextView ? (TextView) convertView
                : (TextView) View.inflate(context, R.layout.item_exercise_card_cell, null);
        cell.setText(String.valueOf(position + 1));
        UserAnswer userAnswer = paper.getUserAnswerByQid(paper.getQuestionIdByIndex(position));
        if (paper.getState().isPaperCheck()) {
            // In a check state the colour is the judged result's background: right, error or undo.
            cell.setBackgroundResource(paper.checkUserAnswerResult(userAnswer).getTitleBackground());
        } else {
            // A user answer with empty text still counts as not done.
            boolean done = userAnswer != null && userAnswer.getAnswer().length() > 0;
            cell.setBackgroundResource(done ? R.color.exercise_option_checked_bg : AnswerResult.UNDO.getTitleBackground());
        }
        return cell;
    }
}
