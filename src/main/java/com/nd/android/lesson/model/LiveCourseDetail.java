/*
 * Holds one live session of a course, read from snake_case JSON: id, course id, begin time,
 * duration, live and record URLs, nick name and kValues. All are read-only through getters.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;


@JsonNaming(PropertyNamingStrategies.SnakeCaseStrategy.class)
public class LiveCourseDetail implements Serializable {
    private int id;
    /**
     * The JSON name course_id is set explicitly for courseID, so the mapping does not depend on
     * how the naming strategy splits the capital letters.
     */
    @JsonProperty("course_id")
    private int courseID;
    private String beginTime;
    private int duration;
    private String liveUrl;
    private String recordUrl;
    private String nickName;
    private String kValues;

    public int getId() {
        return id;
    }

    public int getCourseID() {
        return courseID;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public int getDuration() {
        return duration;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getRecordUrl() {
        return recordUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getkValues() {
        return kValues;
    }

    /**
     * toString leaves out nickName and kValues, giving only id, course id, begin time, duration
     * and the two URLs.
     */
    @Override
    public String toString() {
        return "LiveCourseDetail{id=" + id + ", courseID=" + courseID + ", beginTime=" + beginTime + ", duration=" + duration
                + ", liveUrl=" + liveUrl + ", recordUrl=" + recordUrl + "}";
    }
}
