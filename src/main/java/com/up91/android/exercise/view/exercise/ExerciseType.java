package com.up91.android.exercise.view.exercise;

/**
 * How questions are taken: answered as a race or mock paper (…_RESPONSE), or looked through with
 * the explanations (…_EXPLAIN: all questions, only the wrong ones, or a handed-in paper).
 */
public enum ExerciseType {
    RACE_NORMAL_RESPONSE, RACE_CONTINUE_QUIT_NORMAL_RESPONSE, RACE_FINISH_RESPONSE,
    RACE_ALL_EXPLAIN, RACE_WRONG_EXPLAIN, PAPER_EXPLAIN;

    public boolean isResponse() {
        return name().endsWith("_RESPONSE");
    }

    public boolean isRaceResponse() {
        return isResponse();
    }

    public boolean isNormalResponse() {
        return this == RACE_NORMAL_RESPONSE;
    }

    public boolean isContinueResponse() {
        return this == RACE_CONTINUE_QUIT_NORMAL_RESPONSE;
    }

    public boolean isExplain() {
        return name().endsWith("_EXPLAIN");
    }

    public boolean isWrongExplain() {
        return this == RACE_WRONG_EXPLAIN;
    }

    public boolean isPaperExplain() {
        return this == PAPER_EXPLAIN;
    }
}
