/*
 * Carries a user's join status for one course as parsed from JSON, with the numeric status codes
 * and an isAuthed check over them.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CourseJoinedStatus implements Serializable {
    // 课程加入状态
    public static final int NO_JOIN_FREE = 1;
    public static final int NO_JOIN_FEE = 3;
    public static final int HAS_JOIN = 6;
    public static final int WILL_PAST_DUE_FEE = 7;
    public static final int HAS_PAST_DUE_FREE = 8;
    public static final int HAS_PAST_DUE_FEE = 9;

    @JsonProperty("UserId")
    private long userId;

    @JsonProperty("CourseId")
    private int courseId;

    @JsonProperty("JoinStatus")
    private int joinStatus;

    /**
     * Only codes 6 and 7 count as authorised. For example, 9, or any unlisted value such as the 0
     * left when JoinStatus is absent, returns false.
     */
    public boolean isAuthed() {
        return HAS_JOIN == this.joinStatus || WILL_PAST_DUE_FEE == this.joinStatus;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }
}
