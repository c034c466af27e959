package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The count of one kind of wrong question under a knowledge point. */
public class Spread implements Serializable {

    @JsonProperty("Count")
    private int count;

    @JsonProperty("Type")
    private int type;

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
