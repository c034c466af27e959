package com.nd.up91.module.exercise.utils;

/** Writes a score without a needless fraction: 80.0 gives "80", 80.5 gives "80.5". */
public class ScoreFormatter {

    public static String format(float score) {
        if (score == (long) score) {
            return String.valueOf((long) score);
        }
        return String.valueOf(Math.round(score * 10) / 10f);
    }
}
