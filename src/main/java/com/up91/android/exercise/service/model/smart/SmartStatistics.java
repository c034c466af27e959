/*
 * Summarizes a finished smart exercise: totals, correct count and rate, and time spent. It also
 * holds one SmartCatalogs per knowledge point in catalogses. Jackson fills all of it, and there
 * are getters only.
 */
package com.up91.android.exercise.service.model.smart;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The result of a smart exercise. */
public class SmartStatistics implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;

    @JsonProperty("CorrectCount")
    private int correctCount;

    @JsonProperty("CorrectRate")
    private float correctRate;

    @JsonProperty("CostSeconds")
    private int costSeconds;

    /**
     * The JSON key is spelled Catalogses; the annotation must match it exactly, or the list is not
     * read.
     */
    @JsonProperty("Catalogses")
    private List<SmartCatalogs> catalogses;

    public int getTotalCount() {
        return totalCount;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public List<SmartCatalogs> getCatalogses() {
        return catalogses;
    }
}
