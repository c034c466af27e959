/*
 * Renders one vote question as a RecyclerView list. Its rows are the question stem, the choice
 * options, a free-text answer box, or a result explanation, and each row's VoteItem type picks
 * which one. The adapter inflates one holder per type and passes it the item's body, which each
 * holder reads as its own payload type. The inner holders read the adapter fields readOnly and
 * showDistribution when they bind and when they are tapped, so changing those fields affects only
 * rows bound afterwards. Option taps and answer-box taps go to the registered listeners. The
 * explanation row can nest a second adapter that draws each option's commit rate as a percentage
 * bar.
 */
package com.nd.android.lesson.vote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mars.smartbaseutils.utils.StringUtils;
import com.nd.android.lesson.R;
import com.nd.android.lesson.vote.data.BKVoteAnswer;
import com.nd.android.lesson.vote.data.BKVoteQuestion;
import com.nd.android.lesson.vote.data.Option;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

/**
 * 问题展示的adapter
 */

public class VoteQuestionAdapter extends RecyclerView.Adapter {


    /**
     * View type codes. VoteItem.getType() must return one of these four, because createItemHolder
     * returns null for any other value.
     */
    private static final int BODY = 0;
    private static final int OPTION = 1;
    private static final int INPUT = 2;
    private static final int EXPLANATION = 3;
    private Context context;
    private List<VoteItem> items;
    private int choiceMode;
    private VoteQuestionAdapter.AnswerClickListener answerClickListener;
    private VoteQuestionAdapter.QuestionClickListener questionClickListener;
    /**
     * Bar colors for the distribution list, indexed by option position. A question can therefore
     * show at most as many distribution rows as this array has entries (14).
     */
    private String[] optionColors = new String[]{"", "","", "", "", "",
            "", "","", "", "", "",
            "", "",};
    /**
     * When true, option rows and answer-box rows drop their click listeners, and option rows show
     * the right-answer icon for correct options.
     */
    private boolean readOnly;
    private boolean showDistribution = false;

    /**
     * items may be null, and getItemCount then reports an empty list. choiceMode 10 selects the
     * single-choice option backgrounds; any other value selects the multi-choice ones.
     */
    public VoteQuestionAdapter(Context context, List<VoteItem> items, int choiceMode) {
        this.context = context;
        this.items = items;
        this.choiceMode = choiceMode;
    }

    /**
     * 设置选项点击监听
     */
    public void setAnswerClickListener(AnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    /**
     * 设置主观题点击监听
     */
    public void setQuestionClickListener(QuestionClickListener questionClickListener) {
        this.questionClickListener = questionClickListener;
    }

    /**
     * Takes effect only for rows bound after the call, because no rebind is triggered here.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Showing the distribution also forces readOnly on. Turning it off leaves readOnly as it was,
     * and a later setReadOnly(false) can switch it off again.
     */
    public void setShowDistribution(boolean showDistribution) {
        this.showDistribution = showDistribution;
        if (showDistribution) {
            this.readOnly = true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Each row is inflated with attachToRoot false so that RecyclerView can attach it itself.
     */
    public AbsViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BODY:
                return new VoteQuestionAdapter.BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_vote_question_body, parent, false));
            case OPTION:
                return new VoteQuestionAdapter.OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_vote_question_option, parent, false));
            case INPUT:
                return new VoteQuestionAdapter.InputViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_vote_question_input, parent, false));
            case EXPLANATION:
                return new VoteQuestionAdapter.ExplanationViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vote_question_explanation, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AbsViewHolder) holder, position);
    }

    public void bindItem(AbsViewHolder holder, int position) {
        // The body is passed to a raw holder, so its runtime type must match that holder or the
        // generic cast inside bindData fails. BODY needs a String, OPTION a BKVoteAnswer, and
        // INPUT and EXPLANATION a BKVoteQuestion.
        holder.bindData(items.get(position).getBody(), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position lookups are made against it.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Applies two regex replacements to text before it is displayed. str must be non-null, since
     * replaceAll is called on it directly.
     */
    private String cleanText(String str) {
        str = str.replaceAll("", "");
        str = str.replaceAll("", "");
        return str;
    }

    // 选项点击监听
    public interface AnswerClickListener {

        void onAnswerChosen(BKVoteAnswer answer);

    }

    // 主观题点击监听
    public interface QuestionClickListener {

        void onQuestionSelected(BKVoteQuestion question);

    }

    /**
     * Shows the question stem. bodyText is null-checked, so a layout without tv_question_body
     * binds nothing instead of failing.
     */
    class BodyViewHolder extends AbsViewHolder<String> {

        private TextView bodyText;

        public BodyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            bodyText = (TextView) itemView.findViewById(R.id.tv_question_body);
        }

        @Override
        public void bindData(String body, int position) {
            if (bodyText != null) {
                bodyText.setText(cleanText(body));
            }
        }
    }

    /**
     * One choice option: its letter, its text, and a background that reflects single or multiple
     * choice and whether the option is chosen.
     */
    class OptionViewHolder extends AbsViewHolder<BKVoteAnswer> {

        private TextView indexText;
        private TextView contentText;
        private View rootView;
        private ImageView rightIcon;

        public OptionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        @Override
        protected void initView(View itemView) {
            indexText = (TextView) itemView.findViewById(R.id.tv_option_index);
            contentText = (TextView) itemView.findViewById(R.id.tv_option_content);
            rightIcon = (ImageView) itemView.findViewById(R.id.iv_exercise_right_answer);
        }

        @Override
        public void bindData(final BKVoteAnswer answer, int position) {
            indexText.setText(answer.optABC());
            contentText.setText(cleanText(answer.getText()));
            indexText.setBackgroundResource(resolveBackground(answer));
            // The right-answer icon is set only in read-only mode. In answering mode its
            // visibility stays as the layout or an earlier bind left it.
            if (readOnly) {
                rightIcon.setVisibility(answer.isCorrect() ? View.VISIBLE : View.GONE);
            }
            if (readOnly) {
                // A recycled row may still carry a listener from an earlier bind, so read-only
                // mode clears it explicitly.
                rootView.setOnClickListener(null);
                return;
            }
            // answerClickListener is read at click time, so a listener registered after binding
            // still receives the tap. The answer reported is the one captured for this row.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (answerClickListener != null) {
                        answerClickListener.onAnswerChosen(answer);
                    }
                }
            });
        }

        /**
         * choiceMode 10 is the single-choice case. For example, with 10 and a chosen answer the
         * result is option_single_select. With 20, or any other value, and an unchosen answer it
         * is option_multi_normal_bg.
         */
        private int resolveBackground(BKVoteAnswer answer) {
            //单选模式
            if (10 == choiceMode) {
                return answer.isChoose() ? R.drawable.option_single_select : R.drawable.option_single_normal;
            } else { //多选模式
                return answer.isChoose() ? R.drawable.option_multi_select_bg : R.drawable.option_multi_normal_bg;
            }
        }

    }

    /**
     * The answer box for a free-text question. The inflated row must itself be a TextView, because
     * the constructor casts itemView directly.
     */
    class InputViewHolder extends AbsViewHolder<BKVoteQuestion> {

        private TextView answerText;

        public InputViewHolder(View itemView) {
            super(itemView);
            this.answerText = (TextView) itemView;
        }

        /**
         * No lookup is needed, because the row view itself is the TextView the constructor stores.
         */
        @Override
        protected void initView(View itemView) {

        }

        @Override
        public void bindData(final BKVoteQuestion question, int position) {
            // A non-empty user answer is cleaned and shown in black_33. A null question or an
            // empty answer shows the please-input hint in the lighter black_38.
            if (question != null && !StringUtils.isEmpty(question.getUserAnswer())) {
                answerText.setText(cleanText(question.getUserAnswer()));
                answerText.setTextColor(AppContextHolder.getColor(R.color.black_33));
            } else {
                answerText.setText(AppContextHolder.getString(R.string.please_input_answer));
                answerText.setTextColor(AppContextHolder.getColor(R.color.black_38));
            }
            // With no listener registered, binding stops here and the view's click listener is
            // left as it was. After this point, readOnly decides whether taps reach the listener.
            if (questionClickListener == null) {
                return;
            }
            if (readOnly) {
                answerText.setOnClickListener(null);
                return;
            }
            // The lambda captures the question bound now, and reads questionClickListener only
            // when the row is tapped.
            answerText.setOnClickListener(view -> InputViewHolder.this.onInputClick(question, view));
        }


        private void onInputClick(BKVoteQuestion question, View view) {
            questionClickListener.onQuestionSelected(question);
        }
    }

    /**
     * The result panel. It shows a header for either a free-text or a choice question, and
     * optionally a list of per-option commit rates.
     */
    class ExplanationViewHolder extends AbsViewHolder<BKVoteQuestion> {

        private LinearLayout selectHeader;
        private LinearLayout subjectiveHeader;
        private TextView correctAnswerText;
        private TextView myAnswerText;
        private RecyclerView distributedList;
        private LinearLayout distributedLayout;
        private TextView subjectiveTitleText;
        private LinearLayout referenceLayout;
        private TextView referenceText;
        private TextView mySubmitText;
        private TextView distributedTitle;

        public ExplanationViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initView(View itemView) {
            distributedTitle = (TextView) itemView.findViewById(R.id.tv_student_answer_distributed);
            correctAnswerText = (TextView) itemView.findViewById(R.id.tv_correct_answer);
            myAnswerText = (TextView) itemView.findViewById(R.id.tv_my_answer);
            distributedList = (RecyclerView) itemView.findViewById(R.id.rv_answer_distributed);
            distributedLayout = (LinearLayout) itemView.findViewById(R.id.ll_answer_distributed);
            subjectiveHeader = (LinearLayout) itemView.findViewById(R.id.ll_subjective_explanation_header);
            selectHeader = (LinearLayout) itemView.findViewById(R.id.ll_select_explanation_header);
            referenceLayout = (LinearLayout) itemView.findViewById(R.id.ll_answer_for_reference);
            referenceText = (TextView) itemView.findViewById(R.id.tv_answer_for_reference_content);
            mySubmitText = (TextView) itemView.findViewById(R.id.tv_my_submit_answer);
            subjectiveTitleText = (TextView) itemView.findViewById(R.id.tv_my_subjective_answer_title);
        }

        @Override
        public void bindData(BKVoteQuestion question, int position) {
            // All three sections are hidden first so a recycled row never keeps the sections of
            // its previous question. Each branch then turns on its own sections.
            int questionType = question.getType();
            //显示结果
            selectHeader.setVisibility(View.GONE);
            subjectiveHeader.setVisibility(View.GONE);
            referenceLayout.setVisibility(View.GONE);
            // Type 25 takes the free-text branch. When isCorrect() is false it shows the no-answer
            // text on the wrong-answer background. Otherwise it shows the cleaned user answer on
            // the normal background. The cleaned reference answer is shown in both cases.
            if (questionType == 25) { //简答题
                subjectiveHeader.setVisibility(View.VISIBLE);
                distributedTitle.setTextColor(AppContextHolder.getColor(R.color.primary_color));
                referenceLayout.setVisibility(View.VISIBLE);
                //没作答
                if (!question.isCorrect()) {
                    subjectiveTitleText.setTextColor(Color.parseColor(""));
                    mySubmitText.setText(R.string.no_answer);
                    subjectiveHeader.setBackgroundResource(R.color.answer_wrong_bg);
                } else {
                    subjectiveTitleText.setTextColor(Color.parseColor(""));
                    // getUserAnswer must be non-null here, since cleanText calls replaceAll on it.
                    mySubmitText.setText(cleanText(question.getUserAnswer()));
                    subjectiveHeader.setBackgroundResource(R.drawable.bg_vote_question_explanation);
                }
                referenceText.setVisibility(View.VISIBLE);
                referenceText.setText(cleanText(question.getAnswer()));
            } else { //选择题
                distributedTitle.setTextColor(AppContextHolder.getColor(R.color.black));
                selectHeader.setVisibility(View.VISIBLE);
                referenceText.setVisibility(View.GONE);
                String myAnswers = question.getUserAnswer();
                //未做
                if (StringUtils.isEmpty(myAnswers)) {
                    myAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    myAnswerText.setText(R.string.no_answer);
                    myAnswerText.setTextColor(AppContextHolder.getColor(R.color.grey_60));
                    selectHeader.setBackgroundResource(R.color.answer_wrong_bg);
                } else {
                    myAnswerText.setText(myAnswers);
                    myAnswerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                    int color = question.isCorrect() ? R.color.color_42bd41 : R.color.option_wrong;
                    myAnswerText.setTextColor(AppContextHolder.getColor(color));
                    if (question.isCorrect()) {
                        selectHeader.setBackgroundResource(R.drawable.bg_vote_question_explanation);
                    } else {
                        selectHeader.setBackgroundResource(R.color.answer_wrong_bg);
                    }
                }
                // The correct answer is shown as stored, without passing through cleanText.
                correctAnswerText.setText(question.getAnswer());
            }
            // A new layout manager and a new adapter are built on every bind, so the nested list
            // always shows this question's options.
            if (showDistribution) {
                distributedList.setVisibility(View.VISIBLE);
                distributedList.setLayoutManager(new LinearLayoutManager(context));
                distributedList.setAdapter(new AnswerDistributedAdapter(question, context));
                distributedLayout.setVisibility(View.VISIBLE);
            } else {
                distributedLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Lists a question's options with their commit rates. The options list is read from the
         * question once, when the adapter is constructed.
         */
        class AnswerDistributedAdapter extends RecyclerView.Adapter {

            private final int normalViewType = 0;
            private final int noAnswerViewType = 1;
            private List<Option> options;
            private BKVoteQuestion question;
            private Context context;

            public AnswerDistributedAdapter(BKVoteQuestion question, Context context) {
                this.question = question;
                this.options = question.getOptions();
                this.context = context;
            }


            @Override
            public int getItemViewType(int position) {
                // Free-text questions use only the normal row. For other questions, an option
                // whose label equals the localized no_answer string gets the no-answer layout.
                if (question.getType() == 25) {
                    return normalViewType;
                } else {
                    Option option = options.get(position);
                    if (option.getOption().equals(AppContextHolder.getString(R.string.no_answer))) {
                        return noAnswerViewType;
                    }
                    return normalViewType;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createOptionHolder(parent, viewType);
            }

            public AnswerDistributedViewHolder createOptionHolder(ViewGroup parent, int viewType) {
                if (viewType == noAnswerViewType) {
                    return new AnswerDistributedViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vote_question_answer_distributed_no_answer, parent, false));
                } else {
                    return new AnswerDistributedViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_vote_question_answer_distributed, parent, false));
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindOption((AnswerDistributedViewHolder) holder, position);
            }

            public void bindOption(AnswerDistributedViewHolder holder, int position) {
                holder.bindData(options.get(position), position);
            }

            @Override
            public int getItemCount() {
                // options must be non-null, since its size is read directly.
                return options.size();
            }

            class AnswerDistributedViewHolder extends RecyclerView.ViewHolder {

                private TextView indexText;
                private View progressView;
                private TextView percentText;

                public AnswerDistributedViewHolder(View itemView) {
                    super(itemView);
                    indexText = (TextView) itemView.findViewById(R.id.tv_index);
                    progressView = itemView.findViewById(R.id.v_progress);
                    percentText = (TextView) itemView.findViewById(R.id.tv_percent_number);
                }

                /**
                 * For example, a commit rate of 40 shows the text 40% and sets widthPercent to
                 * 0.4, so the bar fills 40 percent of its parent's width.
                 */
                public void bindData(Option option, int position) {
                    String per = option.getCommitRate() + "%";
                    indexText.setText(option.getOption());
                    percentText.setText(per);
                    // The color is taken from optionColors at this position, so position must be
                    // less than that array's length. The no-answer row overrides it with
                    // color_fc5a5c.
                    int color = Color.parseColor(optionColors[position]);
                    if (option.getOption().equals(AppContextHolder.getString(R.string.no_answer))) {
                        color = AppContextHolder.getColor(R.color.color_fc5a5c);
                    }
                    indexText.setTextColor(color);
                    percentText.setTextColor(color);
                    // Each bind builds a new rectangle with 5dp corners, tinted the same color as
                    // the label and the percentage.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setCornerRadius(CommonUtils.convertDpToPx(context, 5));
                    gradientDrawable.setColor(color);
                    progressView.setBackgroundDrawable(gradientDrawable);
                    // progressView's parent must be a PercentRelativeLayout, or this cast fails.
                    // The percent info is changed in place, and requestLayout makes the new width
                    // take effect.
                    PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) progressView.getLayoutParams();
                    PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                    info.widthPercent = (float) (option.getCommitRate() / 100.f);
                    progressView.requestLayout();

                }
            }
        }
    }

}
