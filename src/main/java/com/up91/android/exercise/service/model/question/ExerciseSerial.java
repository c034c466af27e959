package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A started exercise: its serial id and its questions. */
public class ExerciseSerial implements Serializable {

    @JsonProperty("SerialId")
    private String serialId;

    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    public String getSerialId() {
        return serialId;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
