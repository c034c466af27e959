package com.up91.android.exercise.view.activity;

import android.os.Bundle;

import com.up91.android.exercise.view.fragment.MyNoteExerciseFragment;

/**
 * The screen of the questions of the user's notes: the ids, the tapped one and whether the
 * advertisement was loaded come as the bundle extra "EXERCISE_ACTIVITY_INTENT" (see ExerciseLauncher).
 */
public class MyNoteExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
        addFragment(MyNoteExerciseFragment.newInstance(getIntent().getBundleExtra("EXERCISE_ACTIVITY_INTENT")));
    }
}
