/*
 * Bundles the course id, race id, a Race object and a join flag for opening a race screen; the
 * constructor sets all four once and there are no setters, so the values stay fixed, while the
 * annotations name each field's JSON key.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.race.Race;
import java.io.Serializable;

/** What a race screen is opened with. */
public class RaceParam implements Serializable {

    public RaceParam(int courseId, int raceId, Race race, boolean join) {
        this.courseId = courseId;
        this.raceId = raceId;
        this.race = race;
        this.join = join;
    }

    @JsonProperty("CourseId")
    private int courseId;

    @JsonProperty("RaceId")
    private int raceId;

    @JsonProperty("Race")
    private Race race;

    @JsonProperty("Join")
    private boolean join;

    public int getCourseId() {
        return courseId;
    }

    public int getRaceId() {
        return raceId;
    }

    public Race getRace() {
        return race;
    }

    public boolean isJoin() {
        return join;
    }
}
