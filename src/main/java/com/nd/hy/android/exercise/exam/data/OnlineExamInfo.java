/*
 * Holds one online exam's ids, title, scores, time limit, pass score, time window, mode, resit
 * count and user status. Begin and end times are trimmed by formatTimeDigital in their setters, as
 * in ExamInfo.
 */
package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;

/**
 * 线上考试信息
 */
public class OnlineExamInfo implements Serializable {
    private String userId;

    private String targetId;

    private int unitId;

    private int examId;

    private int targetExamId;

    private String title;

    /**
     * Only a setter exists for this field, and it stores the raw string without the trimming
     * applied to beginTime and endTime.
     */
    private String serverTime;

    private boolean hasCourseHours;

    private boolean isEnoughHours;

    private float lastScore;

    private float currentScore;

    private float bestScore;

    private int limitSeconds;

    private float passScore;

    private String beginTime;

    private String endTime;

    private int mode;

    private int canResitTimes;

    private int userStatus;

    /**
     * Strings of 19 or more characters keep only characters 6 through 18, for example a
     * 21-character input becomes 13 characters; shorter input is returned unchanged. A null
     * argument throws NullPointerException.
     */
    public String formatTimeDigital(String time) {
        if (time.length() >= 19) {
            time = time.substring(6, 19);
        }
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public int getExamId() {
        return examId;
    }

    public void setExamId(int examId) {
        this.examId = examId;
    }

    public int getTargetExamId() {
        return targetExamId;
    }

    public void setTargetExamId(int targetExamId) {
        this.targetExamId = targetExamId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCanResitTimes() {
        return canResitTimes;
    }

    public void setCanResitTimes(int canResitTimes) {
        this.canResitTimes = canResitTimes;
    }

    public float getLastScore() {
        return lastScore;
    }

    public void setLastScore(float lastScore) {
        this.lastScore = lastScore;
    }

    public float getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(float currentScore) {
        this.currentScore = currentScore;
    }

    public float getBestScore() {
        return bestScore;
    }

    public void setBestScore(float bestScore) {
        this.bestScore = bestScore;
    }

    public int getLimitSeconds() {
        return limitSeconds;
    }

    public void setLimitSeconds(int limitSeconds) {
        this.limitSeconds = limitSeconds;
    }

    public float getPassScore() {
        return passScore;
    }

    public void setPassScore(float passScore) {
        this.passScore = passScore;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        // Stores the trimmed form, so getBeginTime never returns a string longer than 18
        // characters; a null argument throws.
        this.beginTime = formatTimeDigital(beginTime);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        // Same trimming and null rule as setBeginTime.
        this.endTime = formatTimeDigital(endTime);
    }

    public boolean isHasCourseHours() {
        return hasCourseHours;
    }

    public void setHasCourseHours(boolean hasCourseHours) {
        this.hasCourseHours = hasCourseHours;
    }

    public boolean isEnoughHours() {
        return isEnoughHours;
    }

    public void setIsEnoughHours(boolean isEnoughHours) {
        this.isEnoughHours = isEnoughHours;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

}
