/*
 * Request body for the exercise query, carrying the course and schedule ids under the JSON keys
 * course_id and schedule_id.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 云端作业查询请求包体
 */

public class VoteRequestBody implements Serializable {

    @JsonProperty("course_id")
    long courseId;

    @JsonProperty("schedule_id")
    long scheduleId;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(long scheduleId) {
        this.scheduleId = scheduleId;
    }
}
