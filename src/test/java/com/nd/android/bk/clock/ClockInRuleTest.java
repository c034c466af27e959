/*
 * Checks whether a day's answering stats meet a question-bank rule, building both sides through
 * their setters. The rule and stat helpers take minutes and store seconds, and each test asks
 * isCanClockIn for one rule against stats on both sides of a threshold.
 */
package com.nd.android.bk.clock;

import com.nd.android.bk.clock.data.DailyTaskUserStat;
import com.nd.android.bk.clock.data.QuestionBankRule;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A user may clock in once every threshold the task's question-bank rule sets is reached (answering
 * times come in seconds and are compared in whole minutes).
 */
public class ClockInRuleTest {

    private static QuestionBankRule rule(int answers, int minutes, int rate) {
        QuestionBankRule rule = new QuestionBankRule();
        rule.setDailyAnswerCountMin(answers);
        // Minutes become the seconds the setter takes: 30 becomes 1800.
        rule.setDailyAnswerDurationTime(minutes * 60);
        rule.setDailyCorrectRateMin(rate);
        return rule;
    }

    private static DailyTaskUserStat stat(int answers, int minutes, int rate) {
        DailyTaskUserStat stat = new DailyTaskUserStat();
        stat.setAnswerCount(answers);
        // Scaled the same way as the rule, so that equal minutes give equal seconds on both sides.
        stat.setAnswerDuration(minutes * 60);
        stat.setCorrectRate(rate);
        return stat;
    }

    @Test
    public void everySetThresholdMustBeReached() {
        QuestionBankRule rule = rule(20, 30, 60);
        assertTrue(stat(20, 30, 60).isCanClockIn(rule));
        // A correct rate of 59 falls one short of the 60 the rule sets, while the other two values
        // meet theirs exactly.
        assertFalse(stat(20, 30, 59).isCanClockIn(rule));
    }

    @Test
    public void unsetThresholdsDoNotCount() {
        QuestionBankRule rule = rule(10, 0, 0);
        assertTrue(stat(10, 0, 0).isCanClockIn(rule));
        // Nine answers fall short of ten, and a duration and rate of 100 do not make up for it.
        assertFalse(stat(9, 100, 100).isCanClockIn(rule));
    }
}
