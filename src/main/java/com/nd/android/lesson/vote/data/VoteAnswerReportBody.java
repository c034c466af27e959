/*
 * Builds the body for submitting a class exercise's answers. Callers set the exercise id and the
 * answer list, which Jackson writes as class_exercise_id and user_answers.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 作业答案提交请求包体
 */
public class VoteAnswerReportBody implements Serializable {

    @JsonProperty("class_exercise_id")
    String classExerciseId;

    @JsonProperty("user_answers")
    List<UserAnswer> userAnswers;

    public void setClassExerciseId(String classExerciseId) {
        this.classExerciseId = classExerciseId;
    }

    public void setUserAnswers(List<UserAnswer> userAnswers) {
        this.userAnswers = userAnswers;
    }
}
