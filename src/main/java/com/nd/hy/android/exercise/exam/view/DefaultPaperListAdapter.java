/*
 * Reuses the exercise module's question rows for an exam. The three hooks it overrides (the paper,
 * the subjective-answer dialog and state notifications) all go to ExamManager and its exam scene,
 * so rows read and report on the exam's current paper. Everything else comes from
 * PaperListAdapter.
 */
package com.nd.hy.android.exercise.exam.view;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.up91.module.exercise.data.NotifyStatus;
import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.data.Question;
import com.nd.up91.module.exercise.data.UserAnswer;
import com.nd.up91.module.exercise.view.DefaultSubjectInputDialog;
import com.nd.up91.module.exercise.view.PaperListAdapter;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/** The rows of one exam question: as in an exercise, but on the exam scene's paper. */
public class DefaultPaperListAdapter extends PaperListAdapter {

    public DefaultPaperListAdapter(FragmentActivity activity, NotifyCallback callback, Question question, int type, int showType) {
        // Arguments pass to PaperListAdapter unchanged.
        super(activity, callback, question, type, showType);
    }

    @Override
    protected Paper getPaper() {
        // Read on each call, so the rows follow whatever paper the exam scene holds at that
        // moment.
        return ExamManager.getInstance().getExamScene().getCurrentPaper();
    }

    @Override
    protected DialogFragment getSubjectInputDialog(Question question, UserAnswer userAnswer,
                                                   DefaultSubjectInputDialog.SubjectInputListener listener) {
        // The scene builds the dialog, using the adapter's activity as its context.
        return ExamManager.getInstance().getExamScene().getSubjectInputDialog(activity, question, userAnswer, listener);
    }

    @Override
    protected void notifyPaperState(NotifyStatus status, Bundle extra) {
        // State changes go to ExamManager, where exam listeners get them.
        ExamManager.getInstance().notifyPaperState(status, extra);
    }
}
