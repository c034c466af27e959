package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The answers read from a photographed answer sheet for one question: one entry per blank or
 * sub-question, null where nothing was read.
 */
public class OcrQuestionResult implements Serializable {

    @JsonProperty("questionId")
    private int questionId;
    @JsonProperty("answer")
    private String[] answer;

    public int getQuestionId() {
        return questionId;
    }

    public String[] getAnswer() {
        return answer == null ? new String[0] : answer;
    }
}
