/*
 * Builds one question page of the brush practice; newInstance puts the page's QuestionParam into
 * the arguments, and all answering behaviour comes from PracticeQuestionFragment.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.view.exercise.QuestionParam;

/** One question page of the brush practice. */
public class BrushQuestionFragment extends PracticeQuestionFragment {

    public static BrushQuestionFragment newInstance(QuestionParam param) {
        BrushQuestionFragment fragment = new BrushQuestionFragment();
        Bundle args = new Bundle();
        // The page reads its parameter back under this key.
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }
}
