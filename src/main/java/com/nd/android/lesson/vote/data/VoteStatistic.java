/*
 * Statistics for an exercise, bound by Jackson: the total answer count, a rank and per-question
 * entries. answerCount and rank share the names and types of the settable fields on BKVoteGroup.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 题目统计信息
 */

public class VoteStatistic implements Serializable {

    @JsonProperty("answer_count")
    int answerCount;

    @JsonProperty("rank")
    int rank;

    @JsonProperty("questions")
    List<StatisticQuestion> questions;

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public List<StatisticQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<StatisticQuestion> questions) {
        this.questions = questions;
    }

}
