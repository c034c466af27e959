/*
 * Holds the daily thresholds a user must reach to clock in for a question bank task, where a
 * threshold of zero or less is off. DailyTaskUserStat.isCanClockIn counts the enabled thresholds
 * that are met and compares that count with getNeedConditionCount.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class QuestionBankRule implements Serializable {
    @JsonProperty("daily_correct_rate_min")
    private int dailyCorrectRateMin;
    @JsonProperty("daily_answer_count_min")
    private int dailyAnswerCountMin;
    @JsonProperty("daily_answer_duration_min")
    private int dailyAnswerDurationTime;

    public QuestionBankRule() {
    }

    public int getDailyCorrectRateMin() {
        return this.dailyCorrectRateMin;
    }

    public void setDailyCorrectRateMin(int dailyCorrectRateMin) {
        this.dailyCorrectRateMin = dailyCorrectRateMin;
    }

    public int getDailyAnswerCountMin() {
        return this.dailyAnswerCountMin;
    }

    public void setDailyAnswerCountMin(int dailyAnswerCountMin) {
        this.dailyAnswerCountMin = dailyAnswerCountMin;
    }

    /**
     * Returns the stored value divided by 60 with truncation, so 150 gives 2.
     */
    public int getDailyAnswerDurationTime() {
        return this.dailyAnswerDurationTime / 60;
    }

    public void setDailyAnswerDurationTime(int dailyAnswerDurationTime) {
        this.dailyAnswerDurationTime = dailyAnswerDurationTime;
    }

    /**
     * Counts the thresholds above zero using the raw fields; a correct rate of 80, count of 0 and
     * duration of 120 gives 2.
     */
    public int getNeedConditionCount() {
        int needCondition = 0;
        if (dailyAnswerCountMin > 0) {
            ++needCondition;
        }
        if (dailyAnswerDurationTime > 0) {
            ++needCondition;
        }
        if (dailyCorrectRateMin > 0) {
            ++needCondition;
        }
        return needCondition;
    }
}
