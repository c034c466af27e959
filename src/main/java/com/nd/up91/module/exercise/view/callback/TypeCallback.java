package com.nd.up91.module.exercise.view.callback;

import com.nd.up91.module.exercise.data.UserAnswer;

/** Told by a question type handler when the user answered. */
public interface TypeCallback {
    void onAnswer(UserAnswer userAnswer);
}
