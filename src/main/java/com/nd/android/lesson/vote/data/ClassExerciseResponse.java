/*
 * Jackson binds the exercise query response to these package-private fields.
 * BKVoteGroup.tranServerResponseDate reads them directly, since the class exposes only setters.
 * endTime and userState decide the converted group's state and submit flag, and each entry in
 * questions becomes a BKVoteQuestion.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 云端布置作业题目查询数据
 */

public class ClassExerciseResponse implements Serializable {

    @JsonProperty("class_exercise_id")
    String classExerciseId;

    @JsonProperty("gensee_vote_id")
    String genseeVoteId;

    @JsonProperty("subject")
    String subject;

    @JsonProperty("begin_time")
    String beginTime;

    /**
     * Only tested for emptiness by the conversion, never parsed as a time.
     */
    @JsonProperty("end_time")
    String endTime;

    /**
     * 0 is the only value tested; tranServerResponseDate treats every other value alike.
     */
    @JsonProperty("user_status")
    int userState; //答题状态

    @JsonProperty("user_correct_rate")
    int userCorrectRate; //答对率

    @JsonProperty("questions")
    List<NormalQuestion> questions;

    public void setClassExerciseId(String classExerciseId) {
        this.classExerciseId = classExerciseId;
    }

    public void setGenseeVoteId(String genseeVoteId) {
        this.genseeVoteId = genseeVoteId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public void setUserCorrectRate(int userCorrectRate) {
        this.userCorrectRate = userCorrectRate;
    }

    public void setQuestions(List<NormalQuestion> questions) {
        this.questions = questions;
    }
}
