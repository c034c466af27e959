package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable Jackson model of a daily-task ranking. It holds the current user's completed days
 * and rank, plus the list of ranked users. There is no logic beyond getters and setters.
 */
public class DailyTaskRank implements Serializable {

    @JsonProperty("complete_days")
    private int completeDays;

    @JsonProperty("rank")
    private int rank;

    /**
     * Null when the key is absent, not an empty list.
     */
    @JsonProperty("rank_user_list")
    private List<DailyTaskRankUser> rankUserList;

    public List<DailyTaskRankUser> getRankUserList() {
        return rankUserList;
    }

    public void setRankUserList(List<DailyTaskRankUser> rankUserList) {
        this.rankUserList = rankUserList;
    }

    public int getCompleteDays() {
        return completeDays;
    }

    public void setCompleteDays(int completeDays) {
        this.completeDays = completeDays;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
