/*
 * Each result carries three Android resource ids, fixed when the constant is built and read
 * through the getters. The answer card and the question rows use getTitleBackground to colour a
 * cell or an analysis row by its result. The card also uses UNDO's background for unanswered
 * cells.
 */
package com.nd.up91.module.exercise.data;

import com.nd.hy.android.exercise.R;

/** The result of one answer, with the colours and icon that the question header shows for it. */
public enum AnswerResult {
    RIGHT(R.color.question_right_title_bg, R.color.question_right_index_txtcolor, R.drawable.ic_exercise_answer_right),
    ERROR(R.color.question_error_title_bg, R.color.question_error_index_txtcolor, R.drawable.ic_exercise_answer_error),
    UNDO(R.color.question_undo_title_bg, R.color.question_undo_index_txtcolor, R.drawable.ic_exercise_answer_undo);

    /**
     * A colour resource id for the header background, not a colour value.
     */
    private final int titleBackground;
    private final int titleIndexColor;
    /**
     * A drawable resource id.
     */
    private final int titleRightIcon;

    AnswerResult(int titleBackground, int titleIndexColor, int titleRightIcon) {
        this.titleBackground = titleBackground;
        this.titleIndexColor = titleIndexColor;
        this.titleRightIcon = titleRightIcon;
    }

    public int getTitleBackground() {
        return titleBackground;
    }

    public int getTitleIndexColor() {
        return titleIndexColor;
    }

    public int getTitleRightIcon() {
        return titleRightIcon;
    }
}
