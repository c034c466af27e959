package com.up91.android.exercise.view.exercise;

import com.up91.android.exercise.service.model.smart.SmartExerciseData;

/** A smart exercise of a bank, taken or looked through by its serial (all questions or only the wrong ones); one started from the bank has no serial yet. */
public class SmartExercise extends BaseExercise {

    private String serial;
    private final int bankId;

    public SmartExercise(int courseId, SmartExerciseData data) {
        super(data.getExerciseType());
        this.courseId = courseId;
        this.serial = data.getSerial();
        this.bankId = data.getBankId();
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getBankId() {
        return bankId;
    }
}
