/*
 * Holds the reply to collecting a question; both the question id and the result arrive as text, so
 * comparing the id with an int id needs a conversion first.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The answer to collecting a question. */
public class SaveCollectResult implements Serializable {

    @JsonProperty("QuestionId")
    private String questionId;

    @JsonProperty("Result")
    private String result;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
