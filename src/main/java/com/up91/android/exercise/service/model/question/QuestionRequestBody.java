/*
 * Wraps the list of question ids sent when asking for questions; Jackson writes it as a JSON
 * object whose single key is Qids.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The body of a request for questions by id. */
public class QuestionRequestBody implements Serializable {

    @JsonProperty("Qids")
    private List<Integer> questionIds;

    /**
     * Keeps the given list itself, so later changes made by the caller show in the body.
     */
    public QuestionRequestBody(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }
}
