package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One score range of a race or paper and how many users fall in it. */
public class Area implements Serializable {

    @JsonProperty("Count")
    private int count;

    public int getCount() {
        return count;
    }
}
