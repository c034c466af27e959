/*
 * Carries the server's summary of a redo: the question ids involved, the number answered right and
 * the number changed. Jackson fills each field from the JSON key in its annotation, and the
 * setters let the same object be built or adjusted in app code.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** The outcome of redoing wrong questions: which were done, how many turned right and how many changed. */
public class ExerciseResult implements Serializable {

    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    @JsonProperty("RightCount")
    private int rightCount;

    @JsonProperty("ChangedCount")
    private int changedCount;

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public int getRightCount() {
        return rightCount;
    }

    public void setRightCount(int rightCount) {
        this.rightCount = rightCount;
    }

    public int getChangedCount() {
        return changedCount;
    }

    public void setChangedCount(int changedCount) {
        this.changedCount = changedCount;
    }
}
