/*
 * Summarizes a course's questions: the total count, the first question with its reply, and
 * optionally a second question with its reply. Clicking the total row opens QuestionListActivity
 * for the course id taken from the first question of the latest bind, which bindData stores in the
 * evaluate field. bindData reads index 0 unconditionally, so it needs a non-empty evaluate list.
 */
package com.nd.android.lesson.course.detail.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.bk.qa.view.list.QuestionListActivity;
import com.nd.android.bk.qa.view.model.Evaluate;
import com.nd.android.bk.qa.view.model.PagerEvaluate;
import com.nd.android.lesson.R;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.util.List;

public class SubDetailQuestionViewHolder extends AbsViewHolder<PagerEvaluate> {
    private TextView countView;
    private RelativeLayout totalLayout;
    private LinearLayout answerLayout;
    private TextView questionTitleView2;
    private TextView answerView2;
    private LinearLayout questionTwoLayout;
    private LinearLayout answerTwoLayout;
    private TextView questionTitleView;
    private TextView answerView;

    /**
     * The first question from the most recent bind; the total-row click reads its course id when
     * the click happens, not when the listener was set.
     */
    private Evaluate evaluate;

    public SubDetailQuestionViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View view) {
        countView = view.findViewById(R.id.tv_count);
        totalLayout = view.findViewById(R.id.rl_total);
        // The listener is attached once here and reads evaluate at click time, so a recycled
        // holder opens the list for whichever course it was last bound to.
        totalLayout.setOnClickListener(clickedView -> openQuestionList(view, clickedView));
        answerLayout = view.findViewById(R.id.ll_answer);
        questionTitleView = view.findViewById(R.id.tv_question_title);
        questionTitleView2 = view.findViewById(R.id.tv_question_title_2);
        answerView = view.findViewById(R.id.tv_answer);
        answerView2 = view.findViewById(R.id.tv_answer_2);
        questionTwoLayout = view.findViewById(R.id.ll_question_two);
        answerTwoLayout = view.findViewById(R.id.ll_answer_2);
    }

    private void openQuestionList(View view, View clickedView) {
        QuestionListActivity.startForCourse(view.getContext(), evaluate.getCourseId());
    }

    @Override
    public void bindData(PagerEvaluate itemData, int position) {
        List<Evaluate> evaluateList = itemData.getEvaluateList();
        evaluate = evaluateList.get(0);
        // Fills the total count into the total_question_count_x format string.
        countView.setText(AppContextHolder.getFormattedString(R.string.total_question_count_x, itemData.getCount()));
        questionTitleView.setText(evaluate.getTitle());

        // The reply block shows only when the question has an explanation and the reply, with HTML
        // stripped, is not empty.
        if (evaluate.isHasExplain() && !StringUtils.isEmpty(evaluate.getReplyWithoutHtml())) {
            answerLayout.setVisibility(View.VISIBLE);
        } else {
            answerLayout.setVisibility(View.GONE);
        }
        // The reply text is set even when its layout is hidden, and has the form "name: reply".
        answerView.setText(evaluate.getReplyUserName() + ": " + evaluate.getReplyWithoutHtml());

        // A second question is shown only when the list has at least two entries, using the same
        // visibility rule for its reply as the first.
        if (evaluateList.size() > 1) {
            Evaluate evaluate2 = evaluateList.get(1);
            questionTwoLayout.setVisibility(View.VISIBLE);
            questionTitleView2.setText(evaluate2.getTitle());
            answerView2.setText(evaluate2.getReplyUserName() + ": " + evaluate2.getReplyWithoutHtml());

            if (evaluate2.isHasExplain() && !StringUtils.isEmpty(evaluate2.getReplyWithoutHtml())) {
                answerTwoLayout.setVisibility(View.VISIBLE);
            } else {
                answerTwoLayout.setVisibility(View.GONE);
            }
        } else {
            // With a single question, both second-question layouts are hidden so a recycled holder
            // shows nothing left over from the last bind.
            questionTwoLayout.setVisibility(View.GONE);
            answerTwoLayout.setVisibility(View.GONE);
        }
    }
}
