package com.up91.android.exercise.service.data;

import com.up91.android.exercise.service.model.RaceUnusualState;

/** The race the user left unfinished (its state), kept until it is resumed or given up. */
public class RaceStateHolder {

    private static RaceUnusualState state;

    /** Gives the unfinished race up: it is no longer offered for resuming. */
    public static void clear() {
        state = null;
    }
}
