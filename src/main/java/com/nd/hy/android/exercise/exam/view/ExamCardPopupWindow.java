/*
 * Exam form of the exercise answer card popup, built on an ExamPaper; tapping a number sends that
 * position to ExamManager.setPaperPosition with the popup's activity.
 */
package com.nd.hy.android.exercise.exam.view;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.up91.module.exercise.view.ExerciseCardPopupWindow;

/** The exam's answer card popup: tapping a number moves the exam paper there. */
public class ExamCardPopupWindow extends ExerciseCardPopupWindow {

    public ExamCardPopupWindow(FragmentActivity activity, ExamPaper paper, View anchor) {
        super(activity, paper, anchor);
    }

    @Override
    protected void onCardClicked(int position) {
        ExamManager.getInstance().setPaperPosition(activity, position);
    }
}
