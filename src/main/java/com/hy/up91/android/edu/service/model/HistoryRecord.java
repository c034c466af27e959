package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** A page of the user's study history: the count of all its records. */
public class HistoryRecord implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
