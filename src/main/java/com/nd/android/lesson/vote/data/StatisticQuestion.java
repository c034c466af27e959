/*
 * Holds one question's answer statistics as read from JSON and exposes them through read-only
 * getters. Jackson fills the package-private fields through their @JsonProperty names.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 作业答题统计中的一道题
 */
public class StatisticQuestion implements Serializable {

    @JsonProperty("question_id")
    long questionId;

    @JsonProperty("options")
    List<Option> options;

    /**
     * The user's answer and the correct answer are both kept as raw strings here.
     */
    @JsonProperty("user_answer")
    String userAnswer;

    @JsonProperty("answer")
    String answer;

    public long getQuestionId() {
        return questionId;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getAnswer() {
        return answer;
    }
}
