/*
 * Keeps a finished race both as the JSON model read from the server and as an ActiveAndroid row,
 * since it extends Model and every field is a @Column. Most fields come from JSON. uid has no
 * @JsonProperty key, so code fills it through setUid. courseId and dataType have setters so
 * callers can stamp them before saving. joinCount and userJoined are settable too, so a local copy
 * can change them without a new download.
 */
package com.up91.android.exercise.service.model.race;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A finished race as the user's race list shows it. */
public class FinishRace extends Model implements Serializable {

    @Column
    @JsonProperty("RaceId")
    private int raceId;

    @Column
    @JsonProperty("CourseId")
    private int courseId;

    /**
     * Has no JSON key of its own; setUid fills it, e.g. before the row is saved so stored races
     * can be told apart by user.
     */
    @Column
    private String uid;

    /**
     * Filled either from the JSON key DataType or by a caller through setDataType; the last write
     * wins.
     */
    @Column
    @JsonProperty("DataType")
    private String dataType;

    @Column
    @JsonProperty("Title")
    private String title;

    /**
     * Kept as the String the server sends, both here and in endTime; nothing in this class parses
     * it.
     */
    @Column
    @JsonProperty("BeginTime")
    private String beginTime;

    @Column
    @JsonProperty("EndTime")
    private String endTime;

    @Column
    @JsonProperty("Mode")
    private int mode;

    @Column
    @JsonProperty("QuestionCount")
    private int questionCount;

    @Column
    @JsonProperty("SubQuestionCount")
    private int subQuestionCount;

    @Column
    @JsonProperty("JoinCount")
    private int joinCount;

    /**
     * Place of the user among joinCount participants, e.g. 4 with joinCount 50.
     */
    @Column
    @JsonProperty("UserPosition")
    private int userPosition;

    @Column
    @JsonProperty("UserSubCorrectCount")
    private int userSubCorrectCount;

    @Column
    @JsonProperty("Recommend")
    private boolean recommend;

    @Column
    @JsonProperty("UserJoined")
    private boolean userJoined;

    public int getRaceId() {
        return raceId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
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

    public int getQuestionCount() {
        return questionCount;
    }

    public int getSubQuestionCount() {
        return subQuestionCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getUserPosition() {
        return userPosition;
    }

    public int getUserSubCorrectCount() {
        return userSubCorrectCount;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isUserJoined() {
        return userJoined;
    }

    /**
     * Changes only the object in memory; the row changes when the Model is saved.
     */
    public void setUserJoined(boolean userJoined) {
        this.userJoined = userJoined;
    }
}
