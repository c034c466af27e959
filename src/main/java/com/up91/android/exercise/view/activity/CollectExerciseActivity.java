package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.CollectExerciseFragment;

/**
 * The screen of the practice of collected questions: the catalog node ("COLLECT_CATALOGE") comes as
 * the bundle extra "EXERCISE_ACTIVITY_INTENT" (see ExerciseLauncher).
 */
public class CollectExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
        addFragment(CollectExerciseFragment.newInstance(getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT")));
    }
}
