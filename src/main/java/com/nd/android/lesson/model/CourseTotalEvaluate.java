package com.nd.android.lesson.model;

import java.io.Serializable;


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
