package com.up91.android.exercise.view.activity;

import android.os.Bundle;

/**
 * The screen of the questions of the user's notes.
 */
public class MyNoteExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
    }
}
