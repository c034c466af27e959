/*
 * Holds the course, race, exercise type and question index at which an unfinished race resumes; it
 * has getters only, so its values come solely from Jackson filling the annotated fields.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.view.exercise.ExerciseType;
import java.io.Serializable;

/** A race left unfinished (e.g. the app was closed): where to continue it. */
public class RaceUnusualState implements Serializable {

    @JsonProperty("CourseId")
    private int courseId;

    @JsonProperty("RaceId")
    private int raceId;

    @JsonProperty("ExerciseType")
    private ExerciseType exerciseType;

    @JsonProperty("QuestionPosition")
    private int questionPosition;

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public ExerciseType getExerciseType() {
        return exerciseType;
    }

    public int getQuestionPosition() {
        return questionPosition;
    }
}
