/*
 * Serializable Jackson model holding a single join count, read from join_count; it is 0 when
 * absent.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class DailyTaskSpecialStatVO implements Serializable {

    @JsonProperty("join_count")
    private int joinCount;

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }
}
