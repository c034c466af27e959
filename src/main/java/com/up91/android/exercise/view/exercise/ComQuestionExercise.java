package com.up91.android.exercise.view.exercise;

/** Questions looked through outside a race (e.g. wrong questions, notes): all explanations show. */
public class ComQuestionExercise extends BaseExercise {

    public ComQuestionExercise() {
        this(ExerciseType.RACE_ALL_EXPLAIN);
    }

    public ComQuestionExercise(ExerciseType exerciseType) {
        super(exerciseType);
    }
}
