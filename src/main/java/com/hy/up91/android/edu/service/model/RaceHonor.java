package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** The user's race record in a course: how many races they joined and their correct rate; one row per user and course. */
@Table(name = "RaceHonor")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RaceHonor extends Model implements Serializable {

    @Column
    private String uid;
    @Column
    private int courseId;
    @Column
    @JsonProperty("JoinedRaceCount")
    private int joinedRaceCount;
    @Column
    @JsonProperty("CorrectRate")
    private double correctRate;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getJoinedRaceCount() {
        return joinedRaceCount;
    }

    public void setJoinedRaceCount(int joinedRaceCount) {
        this.joinedRaceCount = joinedRaceCount;
    }

    public double getCorrectRate() {
        return correctRate;
    }
}
