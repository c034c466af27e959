/*
 * Process-wide singleton holding the exercise configuration map that a caller sets, and giving the
 * current time from AssistSession's server clock.
 */
package com.nd.hy.android.hermes.assist;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the question-bank configuration loaded at start and gives the current (server) time.
 */
public class AssistManager {

    private static final AssistManager INSTANCE = new AssistManager();
    /**
     * Null until setExerciseConfig is called; the getter returns the stored map itself.
     */
    private Map<String, HashMap<String, int[]>> exerciseConfig;

    public static AssistManager getInstance() {
        return INSTANCE;
    }

    public void setExerciseConfig(Map<String, HashMap<String, int[]>> config) {
        this.exerciseConfig = config;
    }

    public Map<String, HashMap<String, int[]>> getExerciseConfig() {
        return exerciseConfig;
    }

    public long getCurrentTime() {
        // Delegates to AssistSession, so it follows the server time set there.
        return AssistSession.getInstance().getCurrentTime();
    }
}
