/*
 * Builds one collected-question page and hands it its QuestionParam as the "EXERCISE_CONTAINER"
 * argument.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;

import com.up91.android.exercise.view.exercise.QuestionParam;

/** One question page of the collected-question practice. */
public class CollectQuestionFragment extends PracticeQuestionFragment {

    public static CollectQuestionFragment newInstance(QuestionParam param) {
        CollectQuestionFragment fragment = new CollectQuestionFragment();
        Bundle args = new Bundle();
        // Passed through the arguments rather than a field, so the framework gives it back when it
        // recreates the fragment.
        args.putSerializable("EXERCISE_CONTAINER", param);
        fragment.setArguments(args);
        return fragment;
    }
}
