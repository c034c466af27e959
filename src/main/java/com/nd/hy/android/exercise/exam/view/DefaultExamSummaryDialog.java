package com.nd.hy.android.exercise.exam.view;

import androidx.fragment.app.FragmentActivity;

import com.nd.up91.module.exercise.data.Paper;
import com.nd.up91.module.exercise.view.DefaultSummaryDialog;

/** The exam's introduction, shown like an exercise paper's summary. */
public class DefaultExamSummaryDialog extends DefaultSummaryDialog {

    public static boolean show(FragmentActivity activity, Paper paper) {
        return DefaultSummaryDialog.showSummary(activity, paper);
    }
}
