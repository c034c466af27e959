package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.paper.Paper;

/** A race or mock paper: answered against time, then looked through (all, wrong only, or as a paper). */
public class RaceExercise extends BaseExercise {

    public RaceExercise(int courseId, Paper race, ExerciseType exerciseType) {
        super(exerciseType);
        this.courseId = courseId;
        this.race = race;
        this.raceId = race == null ? 0 : race.getPaperId();
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }

    /** The pages show what the given type shows (e.g. explanations once the paper is looked through). */
    public void initShowPolicy(ExerciseType exerciseType) {
        this.showPolity = new ExerciseShowPolicy(exerciseType);
    }
}
