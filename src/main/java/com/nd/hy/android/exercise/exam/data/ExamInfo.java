/*
 * Holds one exam entry's user and target ids, title, time window, course-hour figures and status,
 * plus a UI expansion flag. The begin and end setters pass input through formatTimeDigital, and
 * examDuration later parses the stored values as epoch milliseconds to build a display range. The
 * class is marked deprecated.
 */
package com.nd.hy.android.exercise.exam.data;

import com.nd.hy.android.exercise.exam.util.ExamDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Deprecated
public class ExamInfo implements Serializable {

    public static final int EXAM_USER_STATUS_UN_JOIN = 0;
    public static final int EXAM_USER_STATUS_UN_PASS = 1;
    public static final int EXAM_USER_STATUS_PASS = 2;
    public static final int EXAM_USER_STATUS_WAIT_CORRECT = 3;

    private String userId;

    private String targetId;

    private String title;

    private String beginTime;

    private String endTime;

    private boolean isCourseExam;

    private int examType;

    private boolean hasCourseHours;

    private List<Hours> hoursDetail;

    private float requireLearn;

    private float requireTotal;

    private float optionalLearn;

    private float optionalTotal;

    private int userStatus;

    private int unitId;

    private int examId;

    private int targetExamId;

    /**
     * Written by both setExpanded and setIsExpanded; starts false.
     */
    private boolean isExpanded = false;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        this.isExpanded = expanded;
    }

    /**
     * Strings of 19 or more characters are cut to characters 6 through 18, which is 13 characters;
     * shorter strings pass through unchanged. A null argument throws NullPointerException because
     * length() is called on it.
     */
    public String formatTimeDigital(String time) {
        if (time.length() >= 19) {
            time = time.substring(6, 19);
        }
        return time;
    }

    /**
     * Both times must be set, otherwise the result is "". Each stored string must be a decimal
     * long, or Long.valueOf throws NumberFormatException. It is read as milliseconds for Date and
     * formatted by ExamDateFormat, with " - " between the two values.
     */
    public String examDuration() {
        if (beginTime != null && endTime != null) {
            return ExamDateFormat.format(new Date(Long.valueOf(beginTime))) + " - "
                    + ExamDateFormat.format(new Date(Long.valueOf(endTime)));
        } else {
            return "";
        }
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        // Normalized on the way in, so getBeginTime returns the trimmed form, and a null argument
        // throws.
        this.beginTime = formatTimeDigital(beginTime);
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        // Same normalization and null rule as setBeginTime.
        this.endTime = formatTimeDigital(endTime);
    }

    public boolean isCourseExam() {
        return isCourseExam;
    }

    public void setIsCourseExam(boolean isCourseExam) {
        this.isCourseExam = isCourseExam;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public boolean isHasCourseHours() {
        return hasCourseHours;
    }

    public void setHasCourseHours(boolean hasCourseHours) {
        this.hasCourseHours = hasCourseHours;
    }

    public List<Hours> getHoursDetail() {
        return hoursDetail;
    }

    public void setHoursDetail(List<Hours> hoursDetail) {
        this.hoursDetail = hoursDetail;
    }

    public float getRequireLearn() {
        return requireLearn;
    }

    public void setRequireLearn(float requireLearn) {
        this.requireLearn = requireLearn;
    }

    public float getRequireTotal() {
        return requireTotal;
    }

    public void setRequireTotal(float requireTotal) {
        this.requireTotal = requireTotal;
    }

    public float getOptionalLearn() {
        return optionalLearn;
    }

    public void setOptionalLearn(float optionalLearn) {
        this.optionalLearn = optionalLearn;
    }

    public float getOptionalTotal() {
        return optionalTotal;
    }

    public void setOptionalTotal(float optionalTotal) {
        this.optionalTotal = optionalTotal;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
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

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * Each constant carries a numeric code (1, 2, 3) in a private field; the enum itself offers no
     * accessor for it.
     */
    public enum HourType {
        REQUIRED(1),
        OPTIONAL(2),
        CURRENTCOURSE(3);
        private int type;

        private HourType(int type) {
            this.type = type;
        }
    }
}
