/*
 * Models one race of a course, both as read from JSON and as an ActiveAndroid row. Jackson and
 * ActiveAndroid create instances through the no-arg constructor and then fill the fields. status,
 * uid, setAlarm, isRemind and time have setters, so the reminder state and owner can be changed on
 * a local copy and saved.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A race (daily competition or mock exam) of a course, with its reminder. */
public class Race extends Model implements Serializable {

    /**
     * Needed by Jackson and ActiveAndroid, which build an empty instance before setting the
     * fields.
     */
    public Race() {
    }

    /**
     * Builds a race in code from its ids, title and times; mode, status, questionCount, uid and
     * the reminder fields keep their defaults (0, false, null).
     */
    public Race(int raceId, int courseId, String title, String beginTime, String endTime) {
        this.raceId = raceId;
        this.courseId = courseId;
        this.title = title;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    @Column
    @JsonProperty("RaceId")
    private int raceId;

    @Column
    @JsonProperty("CourseId")
    private int courseId;

    @Column
    @JsonProperty("Title")
    private String title;

    @Column
    @JsonProperty("BeginTime")
    private String beginTime;

    @Column
    @JsonProperty("EndTime")
    private String endTime;

    @Column
    @JsonProperty("Mode")
    private int mode;

    /**
     * Settable through setStatus, so a local copy can change it without reloading from the server.
     */
    @Column
    @JsonProperty("Status")
    private int status;

    @Column
    @JsonProperty("QuestionCount")
    private int questionCount;

    @Column
    @JsonProperty("Uid")
    private String uid;

    @Column
    @JsonProperty("SetAlarm")
    private boolean setAlarm;

    /**
     * Stored as the field isRemind but read from and written to the JSON key Remind.
     */
    @Column
    @JsonProperty("Remind")
    private boolean isRemind;

    /**
     * A long under the JSON key Time, set in code through setTime; this class has no getter for
     * it.
     */
    @Column
    @JsonProperty("Time")
    private long time;

    public int getRaceId() {
        return raceId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSetAlarm(boolean setAlarm) {
        this.setAlarm = setAlarm;
    }

    public boolean isSetAlarm() {
        return setAlarm;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
