package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.ErrorQuestionExerciseFragment;

/**
 * The screen of the practice of the questions answered wrong: the catalog entry ("CATALOG_ID")
 * comes as the bundle extra "EXERCISE_ACTIVITY_INTENT".
 */
public class ErrorQuestionExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
        addFragment(ErrorQuestionExerciseFragment.newInstance(getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT")));
    }
}
