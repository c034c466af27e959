package com.up91.android.exercise.view.activity;

import android.os.Bundle;

/**
 * The screen of the practice of the questions answered wrong.
 */
public class ErrorQuestionExerciseActivity extends ExerciseBaseActivity {

    @Override
    protected void afterCreate(Bundle bundle) {
    }
}
