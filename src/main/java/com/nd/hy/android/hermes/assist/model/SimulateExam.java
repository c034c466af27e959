/*
 * Is a mock-exam record that Jackson fills from snake_case JSON names. userRaceStatus is the only
 * field with a setter, so it alone can change after parsing. Whether the exam can be entered comes
 * only from distanceStartTime. There is no @JsonIgnoreProperties here, so an unknown JSON field
 * fails parsing unless the shared mapper is set to allow it.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A mock exam (模考大赛) of a course: when it runs, how many joined, and the user's state in it. */
public class SimulateExam implements Serializable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("course_id")
    private int courseId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("brief")
    private String brief;

    @JsonProperty("detail")
    private String detail;

    /**
     * begin_time and end_time are kept as the server's strings; nothing here parses them, and
     * canEnterExam does not read them.
     */
    @JsonProperty("begin_time")
    private String beginTime;

    @JsonProperty("end_time")
    private String endTime;

    /**
     * The time left before the start, as the server reports it; its unit is not set in this class.
     */
    @JsonProperty("distance_start_time")
    private long distanceStartTime;

    @JsonProperty("enrolment_count")
    private int enrolmentCount;

    @JsonProperty("formal_count")
    private int formalCount;

    @JsonProperty("user_race_status")
    private int userRaceStatus;

    @JsonProperty("has_bind_mobile")
    private boolean hasBindMobile;

    @JsonProperty("has_enroll")
    private boolean hasEnroll;

    public int getId() {
        return id;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getDetail() {
        return detail;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getDistanceStartTime() {
        return distanceStartTime;
    }

    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    public int getFormalCount() {
        return formalCount;
    }

    public int getUserRaceStatus() {
        return userRaceStatus;
    }

    public void setUserRaceStatus(int userRaceStatus) {
        this.userRaceStatus = userRaceStatus;
    }

    public boolean isHasBindMobile() {
        return hasBindMobile;
    }

    public boolean isHasEnroll() {
        return hasEnroll;
    }

    /** The exam can be entered once it has started (no time left before the start). */
    public boolean canEnterExam() {
        // Only the sign matters: for example 0 gives true, -30 gives true and 120 gives false.
        return distanceStartTime <= 0;
    }
}
