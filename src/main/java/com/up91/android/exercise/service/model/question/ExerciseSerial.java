/*
 * Stores a started exercise's serial id and question ids both as a JSON model and as an
 * ActiveAndroid row, since it extends Model and both fields carry @Column. The setters let code
 * fill it and save it, so the exercise can be picked up again later.
 */
package com.up91.android.exercise.service.model.question;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A started exercise (serial) and its question ids, kept locally so that it can be continued. */
public class ExerciseSerial extends Model implements Serializable {

    @Column
    @JsonProperty("SerialId")
    private String serialId;

    @Column
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
