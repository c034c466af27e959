package com.hy.up91.android.edu.service.model.race;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** How many questions the user got wrong, collected and wrote notes on, in the current course. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionCountResult implements Serializable {

    @JsonProperty("ErrorQuestionCount")
    private int errorQuestionCount;
    @JsonProperty("CollectQuestionCount")
    private int collectQuestionCount;
    @JsonProperty("NoteQuestionCount")
    private int noteQuestionCount;

    public int getErrorQuestionCount() {
        return errorQuestionCount;
    }

    public int getCollectQuestionCount() {
        return collectQuestionCount;
    }

    public int getNoteQuestionCount() {
        return noteQuestionCount;
    }
}
