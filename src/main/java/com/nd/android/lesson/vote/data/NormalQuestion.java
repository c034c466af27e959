package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 课堂作业中的一道题（服务端格式）
 */
public class NormalQuestion implements Serializable {

    @JsonProperty("question_id")
    long questionId;

    @JsonProperty("question_type")
    int questionType;

    @JsonProperty("body")
    String body;

    /**
     * The option texts in order; their letters A, B, C... follow the index.
     */
    @JsonProperty("options")
    String[] options;

    @JsonProperty("answer")
    String answer;

    @JsonProperty("user_answer")
    String userAnswer;
}
