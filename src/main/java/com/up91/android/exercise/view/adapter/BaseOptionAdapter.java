/*
 * Shared list adapter for the options of one sub-question. It inflates each option row, leaves the
 * per-row visuals to the subclass's bindOption, and then wires the row's self-grade seek bar and
 * free-text answer field. Selection flags (optionSelects) are stored on the SubQuestion itself and
 * built once from the matching SubUserAnswer's checks. Per-option right/wrong states
 * (optionResult) are built on demand by updateOptionResults. The sub-answer is always looked up at
 * the sub-question's indexPosition in the UserAnswer's list, so that index must be set before the
 * adapter is created. Score changes and saved text answers persist the UserAnswer and post
 * EventBus events.
 */
package com.up91.android.exercise.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.view.dialog.DialogHelper;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswer.SubUserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.common.CommonConstants;
import com.up91.android.exercise.view.fragment.InputAnswerDialogFragment;
import com.up91.android.exercise.view.widget.SelfGradeSeekbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseOptionAdapter extends BaseAdapter {

    protected FragmentActivity activity;
    protected SubQuestion question;
    protected UserAnswer answer;

    /**
     * The constructor reads answer.getSubUserAnswers() at question.getIndexPosition(), so the
     * answer, its list and that index must exist before construction.
     */
    public BaseOptionAdapter(FragmentActivity activity, SubQuestion question, 
            UserAnswer answer) {
        this.activity = activity;
        this.question = question;
        this.answer = answer;
        // 这里主要初始化选项的选择状态
        initOptionSelects(answer.getSubUserAnswers().get(question.getIndexPosition()));
    }

    /**
     * Swaps the reference without calling initOptionSelects, so the new question keeps whatever
     * optionSelects it already has, possibly null; callers rebind with notifyDataSetChanged
     * afterwards.
     */
    public void setQuestion(SubQuestion question) {
        this.question = question;
    }

    @Override
    public int getCount() {
        return question.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps a zero-based index to a capital letter by ASCII: 0 gives "A", 3 gives "D". It is the
     * inverse of the charAt(i) - 65 conversion used for answers.
     */
    protected String toOptionLetter(int i) {
        return String.valueOf((char) (65 + i));
    }

    /**
     * 初始化选项选择状态
     */
    public void initOptionSelects(SubUserAnswer subUserAnswer) {
        // With no sub-answer, the empty list leaves every flag false.
        List<Integer> checkList = new ArrayList<Integer>();
        if (subUserAnswer != null) {
            // 获取已选项
            checkList = subUserAnswer.getChecks();
        }
        // Flags are built only when the question has none yet, so flags already set on a shared
        // SubQuestion survive the creation of new adapters.
        if (question.getOptionSelects() == null) {
            // 非客观题默认两个选项
            int optionSize = 2;
            // 是否是客观题
            boolean isObjective = QuestionType.isObjective(question.getType());
            // Flag count by type: choice questions get one flag per option, true/false keeps 2,
            // other objective types get 0, and non-objective types keep 2. For example, checks [1]
            // on a four-option choice question give [false, true, false, false].
            if (isObjective) {
                // 是否是选择
                if (QuestionType.isChoice(question.getType())) {
                    optionSize = question.getOptions().size();
                } else if (question.getType() != QuestionType.TRUE_OR_FALSE) {
                    optionSize = 0;
                }
            }
            List<Boolean> options = new ArrayList<Boolean>();
            for (int i = 0; i < optionSize; i++) {
                // A flag is true when its index is among the user's checks; checks at or beyond
                // optionSize are dropped.
                options.add(checkList.contains(i));
            }
            question.setOptionSelects(options);
        }
    }

    /**
     * 根据正确答案和用户作答计算各选项的对错状态
     */
    protected void updateOptionResults(SubQuestion question, SubUserAnswer subAnswer) {
        // Fills question.optionResult with NONE, RIGHT or WRONG per option, comparing the stored
        // correct answer with the student's answer.
        int qType = question.getType();
        int optionCount = 0;
        String answer = question.getAnswer();
        String stuAnswer = null;
        // In read-only mode the student's answer is taken to be the correct answer, so marked
        // options end up RIGHT and none WRONG. Otherwise subAnswer is dereferenced and must be
        // non-null.
        if (CommonConstants.readOnly) {
            stuAnswer = question.getAnswer();
        } else {
            stuAnswer = subAnswer.getAnswer();
        }
        // 类型 30 和 25 的题目始终是2个选项
        if (qType == QuestionType.TRUE_OR_FALSE
                || qType == QuestionType.BRIEF) {
            optionCount = 2;
        } else if (QuestionType.isChoice(question.getType())) {
            optionCount = question.getOptions().size();
        }
        
        // 初始化为正常状态
        question.setOptionResult(new ArrayList<AnswerState>());
        // Types that are neither the two fixed-size types nor choice questions keep optionCount 0
        // and get an empty result list.
        for (int i = 0; i < optionCount; i++) {
            question.getOptionResult().add(AnswerState.NONE);
        }
        //是否是客观题
        boolean isObjective = QuestionType.isObjective(this.question.getType());
        if (isObjective) {
            // True/false answers are matched as strings via getAnswerIndex. The correct index is
            // marked first, and the student's index becomes WRONG only if it is a different one,
            // so a correct answer shows a single RIGHT.
            if (qType == QuestionType.TRUE_OR_FALSE) {
                // 判断题
                if (getAnswerIndex(answer) >= 0) {
                    question.getOptionResult().set(getAnswerIndex(answer), AnswerState.RIGHT);
                }
                if (getAnswerIndex(stuAnswer) >= 0 
                        && question.getOptionResult().get(getAnswerIndex(stuAnswer)) != AnswerState.RIGHT) {
                    question.getOptionResult().set(getAnswerIndex(stuAnswer), AnswerState.WRONG);
                }
            } else if (QuestionType.isChoice(question.getType())) {
                // 选择题
                // 先将正确的设置好
                for (int i = 0; i < answer.length(); i++) {
                    int optionIndex = answer.charAt(i) - 65;
                    question.getOptionResult().set(optionIndex, AnswerState.RIGHT);
                }
                // Correct letters are marked before the student's, so a letter in both stays
                // RIGHT. For example, answer "AC" with student answer "AB" on four options gives
                // [RIGHT, WRONG, RIGHT, NONE].
                for (int i = 0; i < stuAnswer.length(); i++) {
                    int optionIndex = stuAnswer.charAt(i) - 65;
                    if (question.getOptionResult().get(optionIndex) != AnswerState.RIGHT) {
                        question.getOptionResult().set(optionIndex, AnswerState.WRONG);
                    }
                }
            }
        }
    }

    /**
     * Returns the position of a true/false answer string, trying judgeAnswerList first and then
     * oldJudgeAnswerList; it returns -1 when neither contains it.
     */
    protected int getAnswerIndex(String answer) {
        int index = QuestionType.judgeAnswerList.indexOf(answer);
        if (index < 0) {
            index = QuestionType.oldJudgeAnswerList.indexOf(answer);
        }
        return index;
    }
    
    /**
     * Views of one option row, stored as the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    public static class OptionViewHolder {
        TextView indexText;
        TextView contentText;
        ImageView rightAnswerIcon;
        TextView inputAnswerText;
        RelativeLayout indexLayout;
        SelfGradeSeekbar gradeBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        if (convertView == null) {
            holder = new OptionViewHolder();
            convertView = View.inflate(activity, R.layout.list_item_sub_question_option, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.tv_option_index);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_option_content);
            holder.rightAnswerIcon = (ImageView) convertView.findViewById(R.id.iv_exercise_right_answer);
            holder.inputAnswerText = (TextView) convertView.findViewById(R.id.tv_input_answer);
            holder.indexLayout = (RelativeLayout) convertView.findViewById(R.id.rl_option_index);
            holder.gradeBar = (SelfGradeSeekbar) convertView.findViewById(R.id.self_grade_bar);
            convertView.setTag(holder);
        } else {
            holder = (OptionViewHolder) convertView.getTag();
        }
        // bindOption runs first. The two listeners below are reattached on every bind, replacing
        // those left from the row's previous position.
        bindOption(holder, position);
        holder.gradeBar.setListener(new SelfGradeSeekbar.GradeChangeListener() {
            @Override
            public void onScoreChanged(int score) {
                // The sub-answer is fetched again at click time through the current question's
                // indexPosition, so a later setQuestion changes which sub-answer receives the
                // score.
                SubUserAnswer subUserAnswer = answer.getSubUserAnswers().get(question.getIndexPosition());
                subUserAnswer.setScore(1.0f * score);
                List<SubUserAnswer> subAnswers = answer.getSubUserAnswers();
                // The overall state starts as RIGHT and is set to WRONG at the first sub-answer
                // that reports isAnswerWrong; an empty or null list leaves the state unchanged.
                if (subAnswers != null && subAnswers.size() > 0) {
                    answer.setAnswerState(AnswerState.RIGHT);
                    for (SubUserAnswer sa : subAnswers) {
                        if (sa.isAnswerWrong()) {
                            answer.setAnswerState(AnswerState.WRONG);
                            break;
                        }
                    }
                }
                // The answer is flagged changed and saved before UPDATE_SUBJECT_ANSWER_DATA is
                // posted with the question id, so the event fires after the save call returns.
                answer.setAnswerChange(true);
                answer.save();
                EventBus.post("UPDATE_SUBJECT_ANSWER_DATA", answer.getQuestionId());
            }
        });

        holder.inputAnswerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only mode disables text entry; otherwise selectPosition records which
                // sub-question the dialog is editing.
                if (CommonConstants.readOnly) return;
                answer.setSelectPosition(question.getIndexPosition());
                showInputAnswerDialog(answer);
            }
        });
        return convertView;
    }
    
    protected abstract void bindOption(OptionViewHolder holder, int position);

    /**
     * Answering-mode look. It always hides the seek bar. For brief questions it shows the text
     * answer field instead of the index and returns 0. For choice and true/false questions it
     * returns the theme drawable id for the option's background. Any other type also returns 0.
     */
    protected int getOptionBackgroundRes(OptionViewHolder holder, int position) {
        int resId = 0;
        SubUserAnswer subUserAnswer = answer.getSubUserAnswers().get(question.getIndexPosition());
        holder.gradeBar.setVisibility(View.GONE);
        if (question.getType() == QuestionType.BRIEF) {// 主观题
            holder.inputAnswerText.setVisibility(View.VISIBLE);
            holder.indexLayout.setVisibility(View.GONE);
            // An empty answer keeps the field's current text and only switches it to the dimmed
            // colour.
            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                holder.inputAnswerText.setTextColor(ThemeManager.getThemeColor(R.attr.color_common_black87_text));
                holder.inputAnswerText.setText(subUserAnswer.getAnswer());
            } else {
                holder.inputAnswerText.setTextColor(ThemeManager.getThemeColor(R.attr.common_black_38_gray_16));
            }
        } else {
            holder.inputAnswerText.setVisibility(View.GONE);
            holder.indexLayout.setVisibility(View.VISIBLE);
            if (question.getType() == QuestionType.SINGLE_CHOICE) {// 单选
                // Without selection flags the normal background is used; in read-only mode a
                // selected option is also drawn as normal.
                if (question.getOptionSelects() == null) {
                    resId = ThemeManager.getThemeResourceId(R.attr.option_single_normal);
                } else {
                    resId = ThemeManager.getThemeResourceId(question.getOptionSelects().get(position) && !CommonConstants.readOnly ? R.attr.option_single_select : R.attr.option_single_normal);
                }
            } else if (QuestionType.isMultiChoice(question.getType())) {// 多选
                if (question.getOptionSelects() == null) {
                    resId = ThemeManager.getThemeResourceId(R.attr.option_multi_normal_bg);
                } else {
                    resId = ThemeManager.getThemeResourceId(question.getOptionSelects().get(position) && !CommonConstants.readOnly ? R.attr.option_multi_select_bg : R.attr.option_multi_normal_bg);
                }
            } else if (question.getType() == QuestionType.TRUE_OR_FALSE) {// 判断题
                if (question.getOptionSelects() == null) {
                    resId = ThemeManager.getThemeResourceId(R.attr.option_judge_normal_bg);
                } else {
                    resId = ThemeManager.getThemeResourceId(question.getOptionSelects().get(position) && !CommonConstants.readOnly ? R.attr.option_judge_select_bg : R.attr.option_judge_normal_bg);
                }
            }
        }
        return resId;
    }
    
    /**
     * 主观题输入答案对话框
     * @param answer 用户作答
     */
    private void showInputAnswerDialog(final UserAnswer answer) {
        // The dialog opens only when both an answer and an activity are present. When the fragment
        // reports a saved answer, all option rows are rebound and AFTER_INPUT_QUESTION_ANSWER is
        // posted with the question id.
        if (answer != null && activity != null) {
            DialogHelper.showDialog(activity.getSupportFragmentManager(), new DialogHelper.DialogBuilder<DialogFragment>() {
                @Override
                public DialogFragment build() {
                    InputAnswerDialogFragment fragment = InputAnswerDialogFragment.newInstance(answer, question.getBody());
                    fragment.setAnswerListener(new InputAnswerDialogFragment.AnswerListener() {

                        @Override
                        public void onAnswerSaved() {
                            notifyDataSetChanged();
                            EventBus.post("AFTER_INPUT_QUESTION_ANSWER", answer.getQuestionId());
                        }
                    });
                    return fragment;
                }
            }, "InputAnswerDialogFragment");
        }
    }
}
