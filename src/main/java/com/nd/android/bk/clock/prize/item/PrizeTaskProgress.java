/*
 * Carries three prize conditions as pairs of a required total and an achieved count: clockInDays
 * with hasClockInDays, joinRaceCount with hasJoinRaceCount, and uploadPicCount with
 * hasUploadPicCount.
 */
package com.nd.android.bk.clock.prize.item;

public class PrizeTaskProgress {

    /**
     * A total of 0, the default when never set, makes PrizedTaskProcessHolder skip showing that
     * condition's row; a has-count is read only when its total is above zero.
     */
    private int clockInDays;
    private int joinRaceCount;
    private int uploadPicCount;
    private int hasClockInDays;
    private int hasJoinRaceCount;
    private int hasUploadPicCount;

    public int getClockInDays() {
        return clockInDays;
    }

    public void setClockInDays(int clockInDays) {
        this.clockInDays = clockInDays;
    }

    public int getJoinRaceCount() {
        return joinRaceCount;
    }

    public void setJoinRaceCount(int joinRaceCount) {
        this.joinRaceCount = joinRaceCount;
    }

    public int getUploadPicCount() {
        return uploadPicCount;
    }

    public void setUploadPicCount(int uploadPicCount) {
        this.uploadPicCount = uploadPicCount;
    }

    public int getHasClockInDays() {
        return hasClockInDays;
    }

    public void setHasClockInDays(int hasClockInDays) {
        this.hasClockInDays = hasClockInDays;
    }

    public int getHasJoinRaceCount() {
        return hasJoinRaceCount;
    }

    public void setHasJoinRaceCount(int hasJoinRaceCount) {
        this.hasJoinRaceCount = hasJoinRaceCount;
    }

    public int getHasUploadPicCount() {
        return hasUploadPicCount;
    }

    public void setHasUploadPicCount(int hasUploadPicCount) {
        this.hasUploadPicCount = hasUploadPicCount;
    }
}
