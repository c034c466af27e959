package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The user's state in a race and when its formal statistics close. */
public class UserRaceState implements Serializable {

    @JsonProperty("Status")
    private int status;

    @JsonProperty("FormalStatTimeout")
    private long formalStatTimeout;

    public int getStatus() {
        return status;
    }

    public long getFormalStatTimeout() {
        return formalStatTimeout;
    }
}
