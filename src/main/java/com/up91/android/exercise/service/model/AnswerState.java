package com.up91.android.exercise.service.model;

/** State of an answer (or an option after checking): not answered, answered, right, wrong. */
public enum AnswerState {
    NONE, DONE, RIGHT, WRONG
}
