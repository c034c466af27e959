/*
 * Binds the summary row of a course's evaluations, showing the average score both as formatted
 * text and as stars, next to the number of evaluations.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.view.widget.StarView;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

public class EvaluationsTotalViewHolder extends AbsViewHolder<CourseTotalEvaluate> {

    private TextView scoreText;
    private StarView starView;
    private TextView replyCountText;

    public EvaluationsTotalViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        scoreText = (TextView) itemView.findViewById(R.id.tv_total_score);
        starView = (StarView) itemView.findViewById(R.id.bsv_total_score);
        replyCountText = (TextView) itemView.findViewById(R.id.tv_replay_count);
    }

    @Override
    public void bindData(CourseTotalEvaluate data, int position) {
        // A null summary leaves the views as they were from any earlier bind.
        if (data == null) {
            return;
        }
        // The average is turned into text with String.valueOf before formatting, so an average of
        // 4.5 appears as 4.5 inside the total_evaluate_score string.
        scoreText.setText(String.format(AppContextHolder.getString(R.string.total_evaluate_score), String.valueOf(data.getAvgEvaluateScore())));
        starView.setScore(data.getAvgEvaluateScore());
        int replyCount= data.getEvaluateCount();
        // Negative counts are shown as zero, so a count of -1 becomes 0 in the
        // total_evaluate_count text.
        if (replyCount < 0) {
            replyCount = 0;
        }
        replyCountText.setText(String.format(AppContextHolder.getString(R.string.total_evaluate_count), replyCount));
    }
}
