/*
 * Holds three counts with no checks between them. ScoreActivity reads all three to fill its result
 * text.
 */
package com.nd.up91.module.exercise.data;

import java.io.Serializable;

/** Counts of a paper: questions in all, answered and answered right. */
public class UserAnswerResult implements Serializable {
    private int totalCnt;
    /**
     * Answered questions, whether right or not.
     */
    private int doneCnt;
    private int rightCnt;

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getDoneCnt() {
        return doneCnt;
    }

    public void setDoneCnt(int doneCnt) {
        this.doneCnt = doneCnt;
    }

    public int getRightCnt() {
        return rightCnt;
    }

    public void setRightCnt(int rightCnt) {
        this.rightCnt = rightCnt;
    }
}
