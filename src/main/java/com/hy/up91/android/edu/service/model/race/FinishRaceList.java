/*
 * Carries one page of finished races as Jackson reads it, ignoring unknown fields.
 */
package com.hy.up91.android.edu.service.model.race;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.FinishRace;

import java.io.Serializable;
import java.util.List;

/** A page of finished races and how many there are in all. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FinishRaceList implements Serializable {

    /**
     * An Integer, so it stays null when the answer lacks TotalCount; callers must check it before
     * unboxing.
     */
    @JsonProperty("TotalCount")
    private Integer totalCount;
    @JsonProperty("Items")
    private List<FinishRace> races;

    public Integer getTotalCount() {
        return totalCount;
    }

    public List<FinishRace> getRaces() {
        return races;
    }
}
