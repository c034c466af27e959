package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** Wrongly answered questions of one kind (errorQuestionType) and the serial (exercise) they were answered in. */
public class ErrorQuestion implements Serializable {

    @JsonProperty("QuestionId")
    private List<Integer> questionId;

    @JsonProperty("SerialId")
    private String serialId;

    @JsonProperty("Type")
    private int errorQuestionType;

    public List<Integer> getQuestionId() {
        return questionId;
    }

    public String getSerialId() {
        return serialId;
    }

    public int getErrorQuestionType() {
        return errorQuestionType;
    }
}
