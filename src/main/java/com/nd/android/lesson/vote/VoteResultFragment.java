/*
 * Shows a vote group's results: a rank percentage, a correct-rate ring and a five-column grid with
 * one correct-or-wrong cell per question. renderResult computes everything from mBKVoteGroup; it
 * runs once the views are bound and again whenever onStateChanged delivers a new group. The inner
 * CartAdapter reads the fragment's questions field, which renderResult assigns before attaching a
 * fresh adapter. Tapping a grid cell posts that question's id on EventBus, while the explanation
 * text and the left arrow both call the SwitchQuestionListener with 0.
 */
package com.nd.android.lesson.vote;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.callback.SwitchQuestionListener;
import com.nd.android.lesson.vote.callback.VoteStateListener;
import com.nd.android.lesson.vote.data.BKVoteGroup;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;
import com.nd.hy.android.hermes.assist.view.widget.CircleProgressView;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class VoteResultFragment extends TrackAssistFragment implements VoteStateListener {

    private static final String VOTE_GROUP = "VOTE_GROUP";

    @Restore(VOTE_GROUP)
    private BKVoteGroup mBKVoteGroup;

    private TextView explanationView;
    private CircleProgressView progressView;
    private TextView rateView;
    private TextView superCountView;
    private RecyclerView cartList;
    /**
     * Assigned in renderResult and read by CartAdapter for both the item count and binding.
     */
    private List<BKVoteQuestion> questions;
    private SwitchQuestionListener switchListener;
    private ImageView arrowLeft;

    public static VoteResultFragment newInstance(BKVoteGroup bkVoteGroup) {

        VoteResultFragment fragment = new VoteResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(VOTE_GROUP, bkVoteGroup);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vote_result;
    }

    @Override
    protected void afterCreate(Bundle bundle) {

        bindViews();
        renderResult();
    }

    public void setSwitchListener(SwitchQuestionListener listener) {
        switchListener = listener;
    }

    private void bindViews() {

        explanationView = (TextView) findView(R.id.tv_see_explanation);
        progressView = (CircleProgressView) findView(R.id.cpv_menu_correct_rate);
        rateView = (TextView) findView(R.id.tv_menu_total_correct_rate);
        superCountView = (TextView) findView(R.id.tv_super_count);
        cartList = (RecyclerView) findView(R.id.rv_vote_answer_cart);
        arrowLeft = (ImageView) findView(R.id.iv_arrow_left);

        explanationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwitchQuestion(0);
                }
            }
        });

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchListener != null) {
                    switchListener.onSwitchQuestion(0);
                }
            }
        });
    }

    @Override
    public void onStateChanged(BKVoteGroup bkVoteGroup, int internalState) {

        // Replaces the group and redraws all result parts, including a new grid adapter.
        mBKVoteGroup = bkVoteGroup;
        renderResult();
    }

    private void renderResult() {
        // 计算排名
        if (mBKVoteGroup.getState() != 3 && mBKVoteGroup.getState() != 1) {

            int total = mBKVoteGroup.getAnswerCount();
            double superRate = 0.0;
            // Rank 1 counts as beating everyone; otherwise the share is (total - rank) / total,
            // e.g. 40 answers and rank 10 give 30/40 = 0.75. With no answers or rank -1 the rate
            // stays 0.
            if (mBKVoteGroup.getRank() == 1) {
                superRate = 1.0;
            } else {
                if (total != 0 && mBKVoteGroup.getRank() != -1) {
                    superRate = (total - mBKVoteGroup.getRank()) * 1.0 / total;
                }
            }
            // Formatted with zero decimals before filling the string resource.
            String superRateFormat = CommonUtils.formatPercentNumber(superRate, 0);
            superCountView.setText(AppContextHolder.getFormattedString(R.string.over_how_many_students, superRateFormat));
            superCountView.setVisibility(View.VISIBLE);
        } else {
            superCountView.setText("待发布结果");
        }
        // 计算正确率
        int correct = 0;
        // Set here so the adapter built below sees the current group's list.
        questions = mBKVoteGroup.getVoteQuestion();
        for (BKVoteQuestion question : questions) {
            if (question.isCorrect()) {
                correct++;
            }
        }
        // Float division, e.g. 3 correct of 5 gives 0.6; anything below 0.6, such as 2 of 5 = 0.4,
        // turns the ring red.
        float score = correct * 1f / questions.size();
        if (score < 0.6f) {
            progressView.setStartColor(AppContextHolder.getColor(R.color.color_ff4d3f));
            progressView.setEndColor(AppContextHolder.getColor(R.color.color_ff4d3f));
        }
        // The ring takes a 0-100 value, so the fraction is scaled, while the text passes the 0-1
        // fraction to the formatter.
        progressView.setProgress(score * 100, true);
        rateView.setText(CommonUtils.formatPercentNumber(score, 0));

        // 初始化问题列表
        CartAdapter adapter = new CartAdapter(getActivity());
        // A new adapter and layout manager are set on each render, five cells per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
        cartList.setLayoutManager(manager);
        cartList.setAdapter(adapter);
    }

    private class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {

        private Context context;

        public CartAdapter(Context context) {
            this.context = context;
        }

        @Override
        public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CartViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vote_answer_cart_item, parent, false));
        }

        @Override
        public void onBindViewHolder(CartViewHolder holder, int position) {
            // Cells map one to one onto questions, in list order.
            holder.bind(questions.get(position), position);
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        class CartViewHolder extends RecyclerView.ViewHolder {

            private TextView indexView;
            private ImageView resultIcon;
            private View itemView;

            public CartViewHolder(View itemView) {
                super(itemView);
                indexView = itemView.findViewById(R.id.tv_index);
                resultIcon = itemView.findViewById(R.id.iv_result);
                this.itemView = itemView;
            }

            public void bind(final BKVoteQuestion question, int index) {

                // Cell labels are one-based.
                indexView.setText(String.valueOf((index + 1)));
                resultIcon.setVisibility(View.VISIBLE);
                // The icon follows isCorrect on the question.
                resultIcon.setBackgroundResource(question.isCorrect() ? R.drawable.ic_vote_question_correct : R.drawable.ic_vote_question_wrong);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same event key the question page posts to jump to an unanswered
                        // question; here it carries this question's id boxed as Long.
                        EventBus.post("AUTO_SCROLL_TO_NEXT_VOTE_QUESTION", Long.valueOf(question.getBkQuestionId()));
                    }
                });
            }
        }
    }
}
