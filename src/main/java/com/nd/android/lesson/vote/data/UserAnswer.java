/*
 * One answer entry for a question, written by Jackson under question_id, answers and cost_seconds.
 * The annotations make the fields visible to Jackson even though only setters are public.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 题目答案信息
 */

public class UserAnswer implements Serializable {

    @JsonProperty("question_id")
    long questionId;

    @JsonProperty("answers")
    String[] answers;

    @JsonProperty("cost_seconds")
    long costTime;

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public void setAnswers(String[] answers) {
        this.answers = answers;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
