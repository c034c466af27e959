/*
 * Result of a smart exercise on one knowledge point: its title, the number of questions, how many
 * were answered right, and the correct rate. Jackson fills all of them.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The result of a smart exercise on one knowledge point. */
public class SmartCatalogs implements Serializable {

    @JsonProperty("CatalogTitle")
    private String catalogTitle;

    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("AnswerRightCount")
    private int answerRightCount;

    /**
     * Taken from the server as sent, not computed here from answerRightCount and totalCount.
     */
    @JsonProperty("CorrectRate")
    private float correctRate;

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getAnswerRightCount() {
        return answerRightCount;
    }

    public float getCorrectRate() {
        return correctRate;
    }
}
