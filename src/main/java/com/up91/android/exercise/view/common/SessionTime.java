package com.up91.android.exercise.view.common;

import java.util.HashMap;
import java.util.Map;

/** The seconds spent answering in the current session, by course. */
public class SessionTime {
    private static final Map<Integer, Long> TIMES = new HashMap<Integer, Long>();

    public static synchronized void set(int courseId, long seconds) {
        TIMES.put(courseId, seconds);
    }
}
