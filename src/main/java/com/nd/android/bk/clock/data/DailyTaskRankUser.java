/*
 * Holds one rank-list row as Jackson reads it from JSON: nickname, avatar address, completed days
 * and rank, with unknown properties skipped. The current-user flag takes no part in JSON binding,
 * so after parsing it is false until setCurrentUser is called.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** One row of a daily task's rank list; the current user's own row is marked locally. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyTaskRankUser implements Serializable {

    @JsonProperty("nick_name")
    private String nickName;
    @JsonProperty("avatar_url")
    private String avatarUrl;
    /**
     * Days completed, as sent; an absent property leaves it at 0.
     */
    @JsonProperty("complete_days")
    private int completeDays;
    @JsonProperty("rank")
    private int rank;
    /**
     * Excluded from JSON both ways; it defaults to false, and only the setter below can make it
     * true.
     */
    @JsonIgnore
    private boolean currentUser;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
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

    public boolean isCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(boolean currentUser) {
        this.currentUser = currentUser;
    }
}
