package com.up91.android.exercise.view.activity;

import android.os.Bundle;

/**
 * The screen of brush practice: the questions of a catalog entry, answered one by one.
 */
public class BrushExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
    }
}
