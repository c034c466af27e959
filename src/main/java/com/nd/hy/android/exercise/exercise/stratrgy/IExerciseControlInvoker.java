/*
 * Declares the commands that run an exercise paper screen: moving through questions, the card,
 * committing, leaving and the summary, starting, continuing or checking an exercise, and opening
 * the paper and score activities. Unlike the exam commands, starting takes no paper, and the card
 * is handed out as an ExerciseCardPopupWindow.
 */
package com.nd.hy.android.exercise.exercise.stratrgy;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.PaperStatus;
import com.nd.up91.module.exercise.data.ProjectType;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;

/** The commands that drive an exercise paper screen. */
public interface IExerciseControlInvoker {
    void setPaperPosition(Context context, int position);

    /**
     * The project type is set separately, not passed to each command.
     */
    void setProjectType(ProjectType type);

    void showExerciseCard(Context context);

    void closeExerciseCard(Context context);

    void showCommitExerciseDialog(Context context);

    void commitExerciseResult(Context context);

    void exitExercisePaper(Context context);

    void showPaperSummary(Context context);

    boolean startExercise(Context context);

    boolean continueExercise(Context context);

    boolean checkExercise(Context context);

    /**
     * Opens the paper screen in the given status; the overload below also hands over a Paper.
     */
    boolean enterPaperActivity(Context context, PaperStatus status);

    boolean enterPaperActivity(Context context, PaperStatus status, Paper paper);

    void enterScoreActivity(FragmentActivity activity, Paper paper);

    /**
     * Moves on from the current position, with no index given.
     */
    void setPaperNextPosition(Context context);

    /**
     * The popup is anchored on the given parent layout; ExamCardPopupWindow extends the same
     * class.
     */
    ExerciseCardPopupWindow getExerciseCardPopupWindow(FragmentActivity activity, View parentLayout);
}
