/*
 * Carries one user's daily-task statistics, filled by Jackson from the JSON keys named in the
 * annotations, and judges them against a QuestionBankRule in isCanClockIn. The answer duration is
 * kept as received and divided by 60 when read. QuestionBankRule applies the same scaling to its
 * duration threshold, so the comparison uses matching units.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DailyTaskUserStat implements Serializable {
    @JsonProperty("complete_days")
    private int completeDays;
    @JsonProperty("user_pic_count")
    private int userPicCount;
    @JsonProperty("correct_rate")
    private int correctRate;
    @JsonProperty("answer_count")
    private int answerCount;
    @JsonProperty("answer_duration")
    private int answerDuration;
    @JsonProperty("race_count")
    private int raceCount;
    @JsonProperty("rank")
    private int rank;
    @JsonProperty("enrolment_id")
    private int enrolmentId;

    public DailyTaskUserStat() {
    }

    public int getCompleteDays() {
        return this.completeDays;
    }

    public void setCompleteDays(int completeDays) {
        this.completeDays = completeDays;
    }

    public int getUserPicCount() {
        return this.userPicCount;
    }

    public void setUserPicCount(int userPicCount) {
        this.userPicCount = userPicCount;
    }

    public int getCorrectRate() {
        return this.correctRate;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public int getAnswerCount() {
        return this.answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerDuration() {
        // Integer division truncates, so a stored 150 returns 2 and anything below 60 returns 0.
        return this.answerDuration / 60;
    }

    public void setAnswerDuration(int answerDuration) {
        this.answerDuration = answerDuration;
    }

    public int getRaceCount() {
        return this.raceCount;
    }

    public void setRaceCount(int raceCount) {
        this.raceCount = raceCount;
    }

    public int getRank() {
        return this.rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getEnrolmentId() {
        return this.enrolmentId;
    }

    public void setEnrolmentId(int enrolmentId) {
        this.enrolmentId = enrolmentId;
    }

    /**
     * Counts each rule condition that is enabled (threshold above zero) and reached, then requires
     * that count to equal rule.getNeedConditionCount(). Example: an answer-count minimum of 10,
     * duration 0 and correct-rate minimum of 80 needs 2; a user with 12 answers and rate 70 meets
     * only 1, so the result is false. A rule with no enabled condition gives 0 == 0 and returns
     * true. A null rule throws NullPointerException.
     */
    public boolean isCanClockIn(QuestionBankRule rule) {
        int needCondition = rule.getNeedConditionCount();
        boolean canClockIn = false;
        int completeRequire = 0;
        if (rule.getDailyAnswerCountMin() > 0 && this.answerCount >= rule.getDailyAnswerCountMin()) {
            ++completeRequire;
        }
        if (rule.getDailyAnswerDurationTime() > 0 && this.getAnswerDuration() >= rule.getDailyAnswerDurationTime()) {
            ++completeRequire;
        }
        if (rule.getDailyCorrectRateMin() > 0 && this.correctRate >= rule.getDailyCorrectRateMin()) {
            ++completeRequire;
        }
        if (completeRequire == needCondition) {
            canClockIn = true;
        }
        return canClockIn;
    }
}
