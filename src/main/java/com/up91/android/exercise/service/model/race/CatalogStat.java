/*
 * Describes one knowledge point in a race or paper result: its name, two counts (QuestionCount and
 * SubjectCount), and three correct rates for comparison. Jackson fills every field, and there are
 * getters only.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The correct rates of one knowledge point. */
public class CatalogStat implements Serializable {

    @JsonProperty("Name")
    private String name;

    @JsonProperty("QuestionCount")
    private int questionCount;

    @JsonProperty("SubjectCount")
    private int subjectCount;

    /**
     * The three rates are floats exactly as the server sends them; this class neither computes nor
     * rescales them.
     */
    @JsonProperty("MyCorrectRate")
    private float myCorrectRate;

    @JsonProperty("UserCorrectRate")
    private float userCorrectRate;

    @JsonProperty("AvgCorrectRate")
    private float avgCorrectRate;

    public String getName() {
        return name;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getSubjectCount() {
        return subjectCount;
    }

    public float getMyCorrectRate() {
        return myCorrectRate;
    }

    public float getUserCorrectRate() {
        return userCorrectRate;
    }

    public float getAvgCorrectRate() {
        return avgCorrectRate;
    }
}
