/*
 * Option adapter for exercise screens. The show policy chooses between the base class's answering
 * look and a result look with selection backgrounds, right-answer ticks and, for brief questions,
 * a grade bar. In result mode it builds the option results once, then writes the student's answer
 * into the question's selection flags before picking backgrounds, so binding changes those flags.
 * The host activity also matters: a MyNoteExerciseActivity never gets the selected background or
 * the grade bar, and an ExerciseActivity in an explain type other than PAPER_EXPLAIN locks the
 * grade bar.
 */
package com.up91.android.exercise.view.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.hermes.assist.view.drawable.FontTheme;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.up91.android.exercise.R;
import com.up91.android.exercise.util.render.ComplexBodyRenderer;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswer.SubUserAnswer;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.service.model.question.SubQuestion;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.exercise.ExerciseShowPolicy;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.List;

public class ExerciseOptionAdapter extends BaseOptionAdapter {

    private ExerciseShowPolicy showPolicy;
    private ExerciseType exerciseType;

    public ExerciseOptionAdapter(FragmentActivity activity, SubQuestion question, UserAnswer answer,
            ExerciseShowPolicy showPolicy, ExerciseType exerciseType) {
        super(activity, question, answer);
        this.showPolicy = showPolicy;
        this.exerciseType = exerciseType;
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
     * 转换选项引用（ABCDEF） 为选项位置
     */
    private int toOptionIndex(char optionStr) {
        // Inverse of toOptionLetter: 'A' gives 0 and 'C' gives 2.
        return optionStr - 65;
    }

    @Override
    protected void bindOption(OptionViewHolder holder, int position) {
        int bgResId = 0;
        SubUserAnswer subUserAnswer = answer.getSubUserAnswers().get(question.getIndexPosition());
        // 不显示选项结果
        if (!showPolicy.isShowOptionResult()) {
            bgResId = getOptionBackgroundRes(holder, position);
        } else {
            holder.gradeBar.setVisibility(View.GONE);
            holder.inputAnswerText.setVisibility(View.GONE);
            // Results are computed only when absent and are then cached on the question, so later
            // binds reuse them.
            if (question.getOptionResult() == null) {
                updateOptionResults(question, subUserAnswer);
            }
            // The state is read before the selection flags are touched, and it alone decides the
            // right-answer tick.
            AnswerState state = question.getOptionResult().get(position);
            List<Boolean> optionSelects = question.getOptionSelects();
            // 根据用户作答更新选择状态
            String stuAnswer = subUserAnswer.getAnswer();
            // The student's answer is merged into the existing flags: each answered index is
            // replaced by true in place (remove, then add at the same index, keeps the size).
            // Flags are never set back to false here.
            if (optionSelects != null && optionSelects.size() > 0) {
                if (!TextUtils.isEmpty(stuAnswer)) {
                    if (question.getType() == QuestionType.TRUE_OR_FALSE) {
                        // 判断
                        int index = getAnswerIndex(stuAnswer);
                        if (index <= optionSelects.size() - 1) {
                            optionSelects.remove(index);
                            optionSelects.add(index, true);
                        }
                    } else if (question.getType() != QuestionType.BRIEF) {
                        // 选择题
                        int len = stuAnswer.length();
                        // Each letter sets its flag. For example, "AC" on four false flags gives
                        // [true, false, true, false]; letters past the last flag are skipped.
                        for (int i = 0; i < len; i++) {
                            int index = toOptionIndex(stuAnswer.charAt(i));
                            if (index <= optionSelects.size() - 1) {
                                optionSelects.remove(index);
                                optionSelects.add(index, true);
                            }
                        }
                    }
                }
                // Note-exercise hosts never get the selected background, so only the tick shows
                // which option is right.
                boolean isNoteExercise = false;
                if (activity != null) {
                    isNoteExercise = activity instanceof MyNoteExerciseActivity;
                }
                if (question.getType() == QuestionType.SINGLE_CHOICE) {
                    bgResId = ThemeManager.getThemeResourceId(
                            question.getOptionSelects().get(position) && !isNoteExercise ?
                                    R.attr.option_single_select : R.attr.option_single_normal);
                } else if (QuestionType.isMultiChoice(question.getType())) {// 多选
                    bgResId = ThemeManager.getThemeResourceId(
                            question.getOptionSelects().get(position) && !isNoteExercise ?
                                    R.attr.option_multi_select_bg : R.attr.option_multi_normal_bg);
                } else if (question.getType() == QuestionType.TRUE_OR_FALSE) {// 判断题
                    bgResId = ThemeManager.getThemeResourceId(
                            question.getOptionSelects().get(position) && !isNoteExercise ?
                                    R.attr.option_judge_select_bg : R.attr.option_judge_normal_bg);
                } else if (question.getType() == QuestionType.BRIEF) {
                    holder.indexLayout.setVisibility(View.GONE);
                    holder.gradeBar.setVisibility(View.VISIBLE);
                    // The bar keeps its own maximum unless the sub-answer has a positive max
                    // score; both values are truncated to int.
                    if (subUserAnswer.getMaxScore() > 0) {
                        holder.gradeBar.setMaxProgress((int) subUserAnswer.getMaxScore());
                    }
                    holder.gradeBar.setGradeScore((int) subUserAnswer.getScore());
                }
                if (state == AnswerState.RIGHT) {
                    holder.rightAnswerIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightAnswerIcon.setVisibility(View.GONE);
                }
            }
            // This runs even when there are no selection flags, so in result mode the correct
            // option's tick is shown either way.
            if (state == AnswerState.RIGHT) {
                holder.rightAnswerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rightAnswerIcon.setVisibility(View.GONE);
            }
        }

        // bgResId stays 0 for types that set none, and a resource id of 0 removes the index
        // background.
        holder.indexText.setBackgroundResource(bgResId);
        // 绑定选项的内容
        if (QuestionType.isChoice(question.getType())) {
            // Choice options show a letter and rich rendered content; true/false and brief rows
            // get fixed labels for their first two positions only.
            holder.indexText.setText(toOptionLetter(position));
            ComplexBodyRenderer.render(holder.contentText, 0, question.getOptions().get(position), activity, false);
        } else if (question.getType() == QuestionType.TRUE_OR_FALSE && position <= 1) {
            holder.contentText.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        } else if (question.getType() == QuestionType.BRIEF && position <= 1) {
            holder.contentText.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        // The font size is re-read on each bind, so a theme change shows up on the next refresh.
        holder.contentText.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
        if (activity instanceof MyNoteExerciseActivity) {
            // 笔记练习不显示评分条
            holder.gradeBar.setVisibility(View.GONE);
        } else if (activity instanceof ExerciseActivity
                && exerciseType.isExplain() && ExerciseType.PAPER_EXPLAIN != exerciseType) {
            // 解析模式(PAPER_EXPLAIN 除外)下不可修改分数
            holder.gradeBar.setGradeSeekEnable(false);
        }
    }

}
