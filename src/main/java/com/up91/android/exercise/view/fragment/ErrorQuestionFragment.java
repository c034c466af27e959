/*
 * Builds one question page of the wrong-question practice; it behaves as a practice page but takes
 * its analysis layout from the bottom view.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.QuestionParam;

/** One question page of the wrong-question practice: its analysis (the notes) shows once answered. */
public class ErrorQuestionFragment extends PracticeQuestionFragment {

    public static ErrorQuestionFragment newInstance(QuestionParam param) {
        ErrorQuestionFragment fragment = new ErrorQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // This runs after super.initViews, so bottomView is already set up; it replaces whatever
        // analysisLayout the base class assigned.
        analysisLayout = (RelativeLayout) bottomView.findViewById(R.id.rl_analysis);
    }
}
