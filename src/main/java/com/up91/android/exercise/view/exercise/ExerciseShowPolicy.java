/*
 * Derives from an ExerciseType which parts a question page shows: explain types get explanations
 * and option results, response types get the per-question timer, and a null type shows none of
 * them. The time-out and started flags start false and are set later; BaseExercise.setTimeOut
 * copies its own flag here.
 */
package com.up91.android.exercise.view.exercise;

import java.io.Serializable;

/** What a question page shows for an exercise type: explanations, option results, a per-question timer. */
public class ExerciseShowPolicy implements Serializable {
    private boolean showExplanation;
    private boolean showOptionResult;
    private boolean showSubTimer;
    private boolean timeOut;
    private boolean startResponse;

    public ExerciseShowPolicy(ExerciseType type) {
        showExplanation = type != null && type.isExplain();
        // Option results always follow explanations, so PAPER_EXPLAIN turns both on and
        // RACE_NORMAL_RESPONSE turns both off.
        showOptionResult = showExplanation;
        showSubTimer = type != null && type.isResponse();
    }

    public boolean isShowExplanation() {
        return showExplanation;
    }

    public boolean isShowOptionResult() {
        return showOptionResult;
    }

    public boolean isShowSubTimer() {
        return showSubTimer;
    }

    public boolean isTimeOut() {
        return timeOut;
    }

    public void setTimeOut(boolean timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isStartResponse() {
        return startResponse;
    }

    public void setStartResponse(boolean startResponse) {
        this.startResponse = startResponse;
    }
}
