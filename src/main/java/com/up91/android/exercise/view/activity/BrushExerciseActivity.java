package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.BrushExerciseFragment;

/**
 * The brush-practice screen, opened with the chosen catalog's AnswerSpreadData under
 * "ANSWER_SPREAD_DATA".
 */
public class BrushExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
        addFragment(BrushExerciseFragment.newInstance(getIntent().getExtras()));
    }
}
