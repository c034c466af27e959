package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.smart.SmartExerciseData;

/** A smart exercise of a bank, taken or looked through by its serial (all questions or only the wrong ones). */
public class SmartExercise extends BaseExercise {

    private final String serial;

    public SmartExercise(int courseId, SmartExerciseData data) {
        super(data.getExerciseType());
        this.courseId = courseId;
        this.serial = data.getSerial();
    }

    public String getSerial() {
        return serial;
    }
}
