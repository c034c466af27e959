/*
 * Option adapter for exam papers. While answering outside read-only mode it uses the base
 * answering look; otherwise it shows the review look with result ticks and selection backgrounds.
 * Unlike the exercise adapter, it reads the selection flags without changing them, and when
 * nothing was answered it highlights the correct options in read-only mode. gradeEnabled carries
 * state across binds of the same instance, linking an answering pass to later review passes for
 * brief questions.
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
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.common.CommonConstants;

import java.util.List;

public class PaperOptionAdapter extends BaseOptionAdapter {
    
    // 在未显示解析时绑定过选项后置为 true, 用于决定是否显示评分条
    private boolean gradeEnabled = false;

    public PaperOptionAdapter(FragmentActivity activity, SubQuestion question, UserAnswer answer) {
        super(activity, question, answer);
    }

    @Override
    protected void bindOption(OptionViewHolder holder, int position) {
        int bgResId = 0;
        SubUserAnswer subUserAnswer = answer.getSubUserAnswers().get(question.getIndexPosition());
        // 没有回顾考试的解析
        if (!answer.isShowExplanation() && !CommonConstants.readOnly) {
            bgResId = getOptionBackgroundRes(holder, position);
            // Set on any answering-mode bind and never reset, so after one answering bind the
            // grade bar stays allowed in every later review bind of this adapter.
            gradeEnabled = true;
        } else {
            // 更新对错的状态
            if (question.getOptionResult() == null || question.getOptionResult().size() <= 0) {
                updateOptionResults(this.question, subUserAnswer);
            }
            holder.inputAnswerText.setVisibility(View.GONE);
            holder.gradeBar.setVisibility(View.GONE);

            AnswerState state = question.getOptionResult().get(position);
            List<Boolean> optionSelects = question.getOptionSelects();
            // 是否选择
            boolean isSelect = false;
            // 已作答时按选择状态, 否则只读模式下标出正确答案
            if (!TextUtils.isEmpty(subUserAnswer.getAnswer())) {
                // Answered questions use the stored flags, and a null flags list counts as not
                // selected.
                isSelect = optionSelects != null && optionSelects.get(position);
            } else {
                // With no answer, read-only mode draws the correct options as selected (for
                // example, correct answer "B" on a blank sheet highlights only B); outside
                // read-only mode they stay normal.
                isSelect = state == AnswerState.RIGHT && CommonConstants.readOnly ? true : false;
            }
            if (question.getType() == QuestionType.SINGLE_CHOICE) {// 单选
                bgResId = ThemeManager.getThemeResourceId(isSelect ? R.attr.option_single_select : R.attr.option_single_normal);
            } else if (QuestionType.isMultiChoice(question.getType())) {// 多选
                bgResId = ThemeManager.getThemeResourceId(isSelect ? R.attr.option_multi_select_bg : R.attr.option_multi_normal_bg);
            } else if (question.getType() == QuestionType.TRUE_OR_FALSE) {// 判断题
                bgResId = ThemeManager.getThemeResourceId(isSelect ? R.attr.option_judge_select_bg : R.attr.option_judge_normal_bg);
            } else if (question.getType() == QuestionType.BRIEF) {
                holder.indexLayout.setVisibility(View.GONE);
                // For type 25 the grade bar appears only after an answering-mode bind, or whenever
                // the host is a paper exercise screen (ExerciseActivity).
                if (gradeEnabled || activity instanceof ExerciseActivity) {
                    holder.gradeBar.setVisibility(View.VISIBLE);
                    holder.gradeBar.setGradeScore((int) subUserAnswer.getScore());
                }
            }
            if (state == AnswerState.RIGHT) {
                holder.rightAnswerIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rightAnswerIcon.setVisibility(View.GONE);
            }
        }

        holder.indexText.setBackgroundResource(bgResId);
        // 绑定选项的内容
        if (QuestionType.isChoice(question.getType()) && question.getType() != QuestionType.TRUE_OR_FALSE) {
            holder.indexText.setText(toOptionLetter(position));
            ComplexBodyRenderer.render(holder.contentText, 0, question.getOptions().get(position), activity, false);
        } else if (question.getType() == QuestionType.TRUE_OR_FALSE && position <= 1) {
            holder.contentText.setText(QuestionType.TRUE_OR_FALSE_OPTIONS.get(position));
        } else if (question.getType() == QuestionType.BRIEF && position <= 1) {
            holder.contentText.setText(QuestionType.OBJECTIVE_OPTIONS.get(position));
        }
        holder.contentText.setTextSize(FontTheme.getFontSize(activity, R.styleable.FontSize_font_size_16));
    }
}
