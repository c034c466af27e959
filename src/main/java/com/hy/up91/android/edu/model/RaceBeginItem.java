package com.hy.up91.android.edu.model;

import com.up91.android.exercise.service.model.race.Race;

import java.io.Serializable;

/** A row of the race list: a race that has begun, with the time passed since its begin (ms). */
public class RaceBeginItem implements Serializable {

    private final long elapsed;
    private final Race race;

    public RaceBeginItem(long elapsed, Race race) {
        this.elapsed = elapsed;
        this.race = race;
    }

    public Race getRace() {
        return race;
    }
}
