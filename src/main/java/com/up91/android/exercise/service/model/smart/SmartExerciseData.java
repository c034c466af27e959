/*
 * Carries what is needed to open a smart exercise: its serial, bank id and ExerciseType. The
 * setters let code fill it before launching, as RefreshUtil does with the bank id and type.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.view.exercise.ExerciseType;
import java.io.Serializable;

/** A smart exercise to show the result of: its serial, bank and explain type. */
public class SmartExerciseData implements Serializable {

    /**
     * Stays null unless set; RefreshUtil sets only bankId and exerciseType.
     */
    @JsonProperty("Serial")
    private String serial;

    @JsonProperty("BankId")
    private int bankId;

    @JsonProperty("ExerciseType")
    private ExerciseType exerciseType;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(ExerciseType exerciseType) {
        this.exerciseType = exerciseType;
    }
}
