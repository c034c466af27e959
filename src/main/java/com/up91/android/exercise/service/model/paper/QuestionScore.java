/*
 * Maps one question id to the scores of its sub questions, filled by Jackson; the list order is
 * the JSON array order.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The scores of one question's sub questions. */
public class QuestionScore implements Serializable {

    @JsonProperty("QuestionId")
    private int questionId;

    @JsonProperty("ScoreList")
    private List<Float> scoreList;

    public int getQuestionId() {
        return questionId;
    }

    public List<Float> getScoreList() {
        return scoreList;
    }
}
