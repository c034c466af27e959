/*
 * Holds one class exercise id, which Jackson maps to and from the JSON key class_exercise_id.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ClassExerciseId implements Serializable {

    @JsonProperty("class_exercise_id")
    String classExerciseId;

    public String getClassExerciseId() {
        return classExerciseId;
    }

    public void setClassExerciseId(String classExerciseId) {
        this.classExerciseId = classExerciseId;
    }
}
