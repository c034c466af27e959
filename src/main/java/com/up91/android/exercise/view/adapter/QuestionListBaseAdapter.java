/*
 * Renders each sub-question of one question as a row holding its type and body, an option list
 * and, once answers are shown or the screen is read-only, an explanation block with right and user
 * answers, reference answer, knowledge point, bank tip, correct rate and an optional analysis
 * video. The constructor loads the saved user answer from ExerciseSessionManager and then calls
 * the subclass hook initData, which must fill subQuestionAdapters with one option adapter per
 * sub-question. getView inflates or recycles a row and hands it to bindSubQuestion, which sets
 * every view's visibility on each call because rows are reused. Brief-answer sub-questions open an
 * input dialog whose save re-binds the list and posts an event; video clicks pass through a
 * network check to the ClickListener set by setClickListener.
 */
package com.up91.android.exercise.view.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.bk.video.tracker.VideoTrackInfo;
import com.nd.android.bk.video.videomanager.player.RatioImageView;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.listener.ClickListener;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.drawable.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.service.manager.ExerciseSessionManager;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.AnalysisVideo;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.exercise.QuestionParam;
import com.up91.android.exercise.view.fragment.InputAnswerDialogFragment;

import java.util.List;

public abstract class QuestionListBaseAdapter extends BaseAdapter {
    private String logTag = "QuestionListBaseAdapter";
    /**
     * Receives the video tracker view when the play button is pressed; may stay null, in which
     * case play clicks only run the network check.
     */
    private ClickListener clickListener;
    /**
     * 子问题选项适配器列表
     */
    protected List<BaseOptionAdapter> subQuestionAdapters;
    /**
     * When true the options are disabled, the answer block is shown without the "my answer" rows,
     * and the answer background always uses the right-answer style.
     */
    protected boolean readOnly;
    protected Question question;
    /**
     * Set by subclasses; together with readOnly it picks between the answering layout and the
     * explanation layout in bindSubQuestion.
     */
    protected boolean showAnswer;
    /**
     * 视图复用时记录的时间
     */
    private long lastViewTime;
    protected QuestionParam param;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected FragmentActivity activity;

    /**
     * @param activity      上下文
     * @param param         练习参数
     * @param question      数据
     * @param clickListener 选项点击监听
     */
    public QuestionListBaseAdapter(FragmentActivity activity, QuestionParam param, Question question, AdapterView.OnItemClickListener clickListener) {
        this.activity = activity;
        this.question = question;
        this.param = param;
        this.itemClickListener = clickListener;
        // The stored answer is attached before initData runs so subclasses can read it while
        // building option adapters. initData is called from this constructor, so in a subclass it
        // runs before that subclass's own field initializers and constructor body.
        question.setUserAnswer(ExerciseSessionManager.getUserAnswer(question.getQuestionId(), this.question.getSerialId()));
        initData();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    protected abstract void initData();

    @Override
    public int getCount() {
        // One row per sub-question; a plain question is expected to carry a single sub-question so
        // it still produces one row.
        return question.getSubQuestions().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position; the adapter exposes no item object or stable id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // View-holder pattern: lookups are done once when a row is inflated and cached in the tag,
        // so recycled rows skip findViewById.
        SubQuestionViewHolder holder;
        if (convertView == null) {
            holder = new SubQuestionViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_sub_question, null);
            holder.questionTypeText = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.questionBodyText = (TextView) convertView.findViewById(R.id.tv_question_body);
            holder.optionList = (ListView) convertView.findViewById(R.id.lv_question_option);
            holder.explainContainer = (LinearLayout) convertView.findViewById(R.id.ll_sub_quiz_exp);
            holder.videoExplainLayout = (LinearLayout) convertView.findViewById(R.id.rl_question_video_explain);
            holder.answerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer);
            holder.rightAnswerContent = (TextView) convertView.findViewById(R.id.tv_right_answer_content);
            holder.userAnswerContent = (TextView) convertView.findViewById(R.id.tv_user_answer_content);
            holder.explainContent = (TextView) convertView.findViewById(R.id.tv_question_explain_content);
            holder.knowledgeTitle = (TextView) convertView.findViewById(R.id.tv_question_knowledge_title);
            holder.knowledgeContent = (TextView) convertView.findViewById(R.id.tv_question_knowledge_content);
            holder.dividerLine = convertView.findViewById(R.id.view_line);
            holder.referenceAnswerLayout= (RelativeLayout) convertView.findViewById(R.id.rl_answer_for_reference);
            holder.referenceAnswerContent= (TextView) convertView.findViewById(R.id.tv_answer_for_reference_content);
            holder.explainTitle= (TextView) convertView.findViewById(R.id.tv_question_explain_title);
            holder.explainLayout= (RelativeLayout) convertView.findViewById(R.id.rl_question_explain);
            holder.rightAnswerTitle= (TextView) convertView.findViewById(R.id.tv_right_answer_title);
            holder.userAnswerTitle= (TextView) convertView.findViewById(R.id.tv_user_answer_title);
            holder.myAnswerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_answer);
            holder.mySelectAnswerLayout = (RelativeLayout) convertView.findViewById(R.id.rl_my_select_answer);
            holder.myAnswerContent = (TextView) convertView.findViewById(R.id.tv_my_answer_content);
            holder.editAnswerButton = (TextView) convertView.findViewById(R.id.tv_edit_answer);
            holder.questionAnswerData = (LinearLayout) convertView.findViewById(R.id.ll_question_answer_data);
            holder.correctRateText = (TextView) convertView.findViewById(R.id.tv_correct_rate_and_eazy_error);
            holder.bankTipText = (TextView) convertView.findViewById(R.id.tv_bank_tip);

            holder.videoTracker = (RatioImageView) convertView.findViewById(R.id.view_tracker);
            holder.playVideoButton = (ImageView) convertView.findViewById(R.id.view_play_video);
            convertView.setTag(holder);
        } else {
            holder = (SubQuestionViewHolder) convertView.getTag();
            lastViewTime = System.currentTimeMillis();
        }

        // Binding runs for both new and recycled rows, so it must reset every view state the
        // previous sub-question may have left behind.
        bindSubQuestion(holder, position);
        return convertView;
    }

    protected void bindSubQuestion(SubQuestionViewHolder holder, final int position) {
        final SubQuestion subQuestion = question.getSubQuestions().get(position);
        // The sub-question records its own row index, used later to match it to its entry in the
        // user answer's sub-answers.
        subQuestion.setIndexPosition(position);
        boolean isStructure = question.isGroup();
        // Only group questions show a per-row type label and body; for a single question those
        // views are hidden.
        if (isStructure) {
            holder.questionTypeText.setVisibility(View.VISIBLE);
            holder.questionBodyText.setVisibility(View.VISIBLE);
            holder.questionTypeText.setText(QuestionType.getTypeName(subQuestion.getType()));
            ComplexBodyRenderer.renderWithTypeName(holder.questionBodyText, 0, subQuestion.getBody(), activity, QuestionType.getTypeName(subQuestion.getType()));
        } else {
            holder.questionTypeText.setVisibility(View.GONE);
            holder.questionBodyText.setVisibility(View.GONE);
        }

        // Answering mode: options are clickable through the shared item listener and all answer
        // and explanation views are hidden.
        if (!showAnswer && !readOnly) {
            holder.myAnswerLayout.setVisibility(View.GONE);
            holder.explainContainer.setVisibility(View.GONE);
            holder.optionList.setOnItemClickListener(itemClickListener);
            holder.optionList.setEnabled(true);
        } else {
            // 禁止点击
            holder.optionList.setOnItemClickListener(null);
            holder.optionList.setEnabled(false);
            holder.optionList.setSelector(R.color.transparent);
            // 带解析的情况下，答案背景会不一样的
            holder.explainContainer.setVisibility(View.VISIBLE);

            // Hidden first on every bind; showCorrectRate only makes it visible again when a
            // usable rate exists.
            holder.questionAnswerData.setVisibility(View.GONE);

            // The sub-answer list is indexed by the same position as the sub-questions, so the two
            // lists must have equal length and order.
            final String userAnswer = question.getUserAnswer().getSubUserAnswers().get(position).getAnswer();
            // Right means exact string equality with the stored answer; an empty user answer
            // therefore counts as wrong unless the answer is also empty.
            boolean isRight = question.getSubQuestions().get(position).getAnswer().equals(userAnswer);
            // 根据答案是对还是错 获取背景图片资源ID
            int optionBgResId = ThemeManager.getThemeResourceId(isRight || readOnly ? R.attr.answer_right_bg : R.attr.answer_wrong_bg);
            int textColor = isRight ? ThemeManager.getThemeColor(R.attr.option_right) : ThemeManager.getThemeColor(R.attr.option_wrong);
            holder.answerLayout.setBackgroundResource(optionBgResId);
            // Brief (free-text) sub-questions replace the right/user answer box with a reference
            // answer and an editable "my answer" area.
            if(subQuestion.getType()==QuestionType.BRIEF){
                if(!readOnly) {
                    holder.editAnswerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The selected position is stored on the shared UserAnswer before the
                            // dialog opens, so the dialog edits the answer for this sub-question.
                            question.getUserAnswer().setSelectPosition(position);
                            showInputAnswerDialog(question.getUserAnswer(), position);
                        }
                    });
                    holder.myAnswerLayout.setVisibility(View.VISIBLE);
                }
                // `&&` binds tighter than `||`. So MyNoteExerciseActivity always hides the edit
                // button. The paper screen (ExerciseActivity) hides it only for an explain exercise type other
                // than PAPER_EXPLAIN.
                if (( activity instanceof MyNoteExerciseActivity) || (activity instanceof ExerciseActivity) && param.getExerciseType().isExplain()&&param.getExerciseType()!=ExerciseType.PAPER_EXPLAIN) {
                    holder.editAnswerButton.setVisibility(View.GONE);
                }else{
                    holder.editAnswerButton.setVisibility(View.VISIBLE);
                }
                // The right/user answer comparison box makes no sense for free text, so it is
                // hidden and the reference answer is shown only if one exists.
                holder.answerLayout.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(subQuestion.getAnswer())){
                    holder.referenceAnswerLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.referenceAnswerLayout.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(subQuestion.getExplanation())){
                    holder.explainLayout.setVisibility(View.VISIBLE);
                }else {
                    holder.explainLayout.setVisibility(View.GONE);
                }
                holder.explainTitle.setText(activity.getResources().getString(R.string.question_explain));
            }else{
                // Non-brief sub-questions always show the answer comparison and explanation and
                // never the "my answer" area.
                holder.explainTitle.setText(activity.getResources().getString(R.string.question_explanation_title));
                holder.referenceAnswerLayout.setVisibility(View.GONE);
                holder.answerLayout.setVisibility(View.VISIBLE);
                holder.explainLayout.setVisibility(View.VISIBLE);
                holder.myAnswerLayout.setVisibility(View.GONE);
            }

            holder.rightAnswerContent.setText(question.getSubQuestions().get(position).getAnswer());

            if (TextUtils.isEmpty(userAnswer)) {
                // No answer: a placeholder at 20dp converted to pixels in a muted colour.
                // Otherwise the answer is shown at 34, which setTextSize(float) treats as sp, in
                // the right or wrong colour.
                holder.userAnswerContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.convertDpToPx(AppContextHolder.getContext(), 20));
                holder.userAnswerContent.setText(R.string.question_user_answer_none);
                holder.userAnswerContent.setTextColor(ThemeManager.getThemeColor(R.attr.color_loading_content));
                holder.myAnswerContent.setText(R.string.question_user_answer_none);
            } else {
                holder.userAnswerContent.setTextSize(34);
                holder.userAnswerContent.setText(userAnswer);
                holder.userAnswerContent.setTextColor(textColor);
                holder.myAnswerContent.setText(userAnswer);
            }
            final AnalysisVideo video = question.getAnalysisVideo();
            // Brief sub-questions render reference answer and explanation as rich content with no
            // side offset.
            if(subQuestion.getType()==QuestionType.BRIEF) {
                ComplexBodyRenderer.render(holder.referenceAnswerContent, 0, subQuestion.getAnswer(), activity, true);
                ComplexBodyRenderer.render(holder.explainContent, 0, subQuestion.getExplanation(), activity, true);
            }else if (TextUtils.isEmpty(subQuestion.getExplanation())) {
                if (video==null) {
                    holder.explainContent.setText(R.string.question_explanation_none);
                }else{
                    holder.explainLayout.setVisibility(View.GONE);
                }

            } else {
                // The 80dp value is passed to the renderer as an offset, in pixels, for the rich
                // explanation body.
                ComplexBodyRenderer.render(holder.explainContent, ComplexBodyRenderer.dpToPx(AppContextHolder.getContext(),80), subQuestion.getExplanation(), activity, true);
            }

            // Without a catalog name, the knowledge title stays INVISIBLE so it keeps its space,
            // while the content is GONE.
            if (TextUtils.isEmpty(question.getCatalogName())) {
                holder.knowledgeTitle.setVisibility(View.INVISIBLE);
                holder.knowledgeContent.setVisibility(View.GONE);
            } else {
                holder.knowledgeTitle.setVisibility(View.VISIBLE);
                holder.knowledgeContent.setVisibility(View.VISIBLE);
                ComplexBodyRenderer.render(holder.knowledgeContent, 0, question.getCatalogName(), activity, true);
            }
            String bankTip = AssistSession.getInstance().getBankTip();
            // Shown on a single question, or only on the last row of a group, so the tip appears
            // once at the bottom. Example: a group of 3 shows it only at position 2.
            if(!TextUtils.isEmpty(bankTip)&& (!question.isGroup()||position==question.getSubQuestions().size()-1)){
                holder.bankTipText.setVisibility(View.VISIBLE);
                ComplexBodyRenderer.render(holder.bankTipText,ComplexBodyRenderer.dpToPx(AppContextHolder.getContext(),48),bankTip, activity, true);
            }else{
                holder.bankTipText.setVisibility(View.GONE);
            }
            showCorrectRate(subQuestion, holder);

            // Same last-row rule as the bank tip: in a group, only the final sub-question carries
            // the video.
            if(video!=null) {
                if(question.isGroup()&&position!=question.getSubQuestions().size()-1){
                    holder.videoExplainLayout.setVisibility(View.GONE);
                }else {
                    bindVideo(holder, video,position);
                }
            }else{
                holder.videoExplainLayout.setVisibility(View.GONE);
            }
            // Read-only hides both "my answer" layouts, overriding the brief branch that may have
            // made myAnswerLayout visible.
            if(readOnly){
                holder.mySelectAnswerLayout.setVisibility(View.GONE);
                holder.myAnswerLayout.setVisibility(View.GONE);
            }else{
                holder.mySelectAnswerLayout.setVisibility(View.VISIBLE);
            }
        }
        // The last row gets a transparent divider (colour 0); all others use the themed line
        // colour.
        if (getCount() == position + 1) {
            holder.dividerLine.setBackgroundColor(0);
        } else {
            holder.dividerLine.setBackgroundColor(ThemeManager.getThemeColor(R.attr.common_line_black12_white8));
        }
        // Requires initData to have filled subQuestionAdapters with at least getCount() entries,
        // indexed like the sub-questions.
        holder.optionList.setAdapter(subQuestionAdapters.get(position));
        // The bound sub-question travels with the option list as its tag, since the list and its
        // views are recycled between positions.
        holder.optionList.setTag(subQuestion);

        // Font sizes come from the current FontTheme and are reapplied on every bind, so a theme
        // change takes effect once the list re-binds.
        holder.questionTypeText.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_10));
        holder.questionBodyText.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.explainContent.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.knowledgeTitle.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.knowledgeContent.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.referenceAnswerContent.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.explainTitle.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        holder.rightAnswerTitle.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_12));
        holder.userAnswerTitle.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_12));
    }

    /**
     * Shows the video block with a 16:9 cover image loaded through Glide and cached on disk. The
     * transcoded stream URL is stored in a VideoTrackInfo under tag_tracker_view, and the play
     * button routes its click to the tracker view.
     */
    private void bindVideo(SubQuestionViewHolder holder, AnalysisVideo video, final int position){
        holder.videoExplainLayout.setVisibility(View.VISIBLE);
        holder.videoTracker.setRatio(16,9);
        Glide.with(AppContextHolder.getContext())
                .load(video.getCaverUrl())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(holder.videoTracker);
        holder.videoTracker.setTag(R.id.tag_tracker_view, new VideoTrackInfo(video.getTransCodeUrl()));
        holder.playVideoButton.setOnClickListener(view -> playVideo(holder, view));
    }

    private void playVideo(SubQuestionViewHolder holder, View view) {
        // The tracker view, not the pressed button, is forwarded, so the listener receives the
        // view that carries the VideoTrackInfo tag.
        onTrackerClick(holder.videoTracker);
    }

    private void onTrackerClick(View view) {
        // 判断网络状态
        if (!CommonUtils.isNetworkConnected(AppContextHolder.getContext())) {
            ToastUtil.showById(R.string.network_connet_fail);
            return;
        }

        // 回调点击监听
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Shows the correct-rate line only for a non-empty rate other than "-1". The span starts one
     * character before the rate and ends after it. Example: rate "75" found at index 6 gives a
     * coloured range of 5 to 8.
     */
    protected void showCorrectRate(SubQuestion subQuestion, SubQuestionViewHolder holder) {
        String correctRate = subQuestion.getCorrectRate();
        if (!TextUtils.isEmpty(correctRate) && !correctRate.equals("-1")) {
            String result = AppContextHolder.getString(R.string.question_answer_data, correctRate);

            int index = result.indexOf(correctRate) - 1;
            SpannableStringBuilder builder = new SpannableStringBuilder(result);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ThemeManager.getThemeColor(R.attr.question_correct_rate));
            builder.setSpan(foregroundColorSpan, index, index + correctRate.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.questionAnswerData.setVisibility(View.VISIBLE);
            holder.correctRateText.setText(builder);
        }
    }

    private void showInputAnswerDialog(final UserAnswer userAnswer, int position) {
        // Nothing opens when there is no user answer or activity to host the dialog.
        if(userAnswer == null || activity == null) return;
        // The fixed tag names the dialog fragment in the activity's fragment manager.
        DialogHelper.showDialog(
                activity.getSupportFragmentManager(),
                new DialogHelper.DialogBuilder<DialogFragment>() {
                    @Override
                    public DialogFragment build() {
                        // The dialog gets the shared UserAnswer plus the body of the tapped
                        // sub-question as its prompt.
                        DialogFragment dialogFragment = InputAnswerDialogFragment
                                .newInstance(userAnswer, question.getSubQuestions().get(position).getBody());
                        ((InputAnswerDialogFragment) dialogFragment).setAnswerListener(new InputAnswerDialogFragment.AnswerListener() {
                            @Override
                            public void onAnswerSaved() {
                                // After a save, the list re-binds to show the new text, and an
                                // event carrying the question id is posted on the
                                // "AFTER_INPUT_QUESTION_ANSWER" channel.
                                notifyDataSetChanged();
                                EventBus.post("AFTER_INPUT_QUESTION_ANSWER", userAnswer.getQuestionId());
                            }
                        });
                        return dialogFragment;
                    }
                },
                "InputAnswerDialogFragment"
        );
    }

    /**
     * Per-row cache of every view bindSubQuestion touches, stored as the row view's tag.
     */
    static class SubQuestionViewHolder {
        TextView questionTypeText;
        TextView questionBodyText;
        TextView myAnswerContent;
        TextView editAnswerButton;
        LinearLayout explainContainer;
        ListView optionList;
        LinearLayout videoExplainLayout;
        View dividerLine;
        RelativeLayout answerLayout;
        TextView rightAnswerContent;
        TextView userAnswerContent;
        TextView explainContent;
        TextView knowledgeTitle;
        TextView knowledgeContent;
        LinearLayout questionAnswerData;
        TextView correctRateText;
        TextView bankTipText;
        RelativeLayout mySelectAnswerLayout;
        RelativeLayout myAnswerLayout;
        RelativeLayout referenceAnswerLayout;
        TextView referenceAnswerContent;
        TextView explainTitle;
        RelativeLayout explainLayout;
        TextView rightAnswerTitle;
        TextView userAnswerTitle;

        RatioImageView videoTracker;
        ImageView playVideoButton;
    }
}
