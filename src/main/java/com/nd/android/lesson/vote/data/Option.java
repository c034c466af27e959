/*
 * Describes one question option with its commit count, commit rate and value, bound by Jackson to
 * the keys given. optionValue maps to the key commit_value. BKVoteQuestion keeps a list of these
 * through setOptions.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 题目选项
 */

public class Option implements Serializable {

    @JsonProperty("option")
    String option;

    @JsonProperty("commit_count")
    int commitCount;

    @JsonProperty("commit_rate")
    int commitRate;

    @JsonProperty("commit_value")
    String optionValue;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public int getCommitRate() {
        return commitRate;
    }

    public void setCommitRate(int commitRate) {
        this.commitRate = commitRate;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
