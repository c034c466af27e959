/*
 * Carries a course's average evaluation score as a float and its evaluation count, read from
 * avg_evaluate_score and evaluate_count.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class CourseTotalEvaluate implements Serializable {
    private float avgEvaluateScore;
    private int evaluateCount;

    public float getAvgEvaluateScore() {
        return avgEvaluateScore;
    }

    public int getEvaluateCount() {
        return evaluateCount;
    }
}
