/*
 * One row of a race ranking, read by Jackson with getters only. It adds an ordering by
 * positionNumber, so a list of ranks can be sorted by place.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One user's place in a race. */
public class Rank implements Serializable, Comparable<Rank> {

    @JsonProperty("UserId")
    private int userId;

    @JsonProperty("NickName")
    private String nickName;

    @JsonProperty("SmallAvatar")
    private String smallAvatar;

    @JsonProperty("LargeAvatar")
    private String largeAvatar;

    @JsonProperty("PositionNumber")
    private int positionNumber;

    @JsonProperty("SubCorrectCount")
    private int subCorrectCount;

    @JsonProperty("CostSeconds")
    private int costSeconds;

    @JsonProperty("Formal")
    private boolean formal;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public String getLargeAvatar() {
        return largeAvatar;
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public int getSubCorrectCount() {
        return subCorrectCount;
    }

    public int getCostSeconds() {
        return costSeconds;
    }

    public boolean isFormal() {
        return formal;
    }

    /** Ranks sort by their place: 1 first. */
    @Override
    public int compareTo(Rank other) {
        // A negative result puts this rank first, e.g. 2 - 5 = -3 sorts place 2 before place 5.
        // Equal places give 0, and a stable sort such as Collections.sort keeps their order.
        return positionNumber - other.positionNumber;
    }
}
