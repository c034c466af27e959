/*
 * Serializable Jackson model of one entry in a daily-task list. Besides plain fields, it works out
 * its state against the server time from AssistSession. It can say whether the task has ended, has
 * not started yet, how many days remain, and whether the user is enrolled. The begin and end times
 * are kept as strings and converted with DateUtil on each call, so results change as the server
 * time moves.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;

import java.io.Serializable;

public class DailyTaskSimpleVO implements Serializable {

    @JsonProperty("complete_times")
    private int completeTimes;

    @JsonProperty("enrolment_flag")
    private int enrolmentFlag;

    @JsonProperty("cover_path")
    private String coverPath;

    /**
     * Read by isEnd and getLastDays through DateUtil on every call; nothing is cached.
     */
    @JsonProperty("end_time")
    private String endTime;

    @JsonProperty("begin_time")
    private String beginTime;

    @JsonProperty("task_id")
    private int taskId;

    @JsonProperty("join_count")
    private int joinCount;

    @JsonProperty("title")
    private String title;

    @JsonProperty("question_bank_id")
    private int questionBankId;

    /**
     * A primitive int, so it reads 0 when absent; nothing here gives 0 a special meaning.
     */
    @JsonProperty("limit_count")
    private int limitCount;

    public int getCompleteTimes() {
        return completeTimes;
    }

    public void setCompleteTimes(int completeTimes) {
        this.completeTimes = completeTimes;
    }

    public int getEnrolmentFlag() {
        return enrolmentFlag;
    }

    public void setEnrolmentFlag(int enrolmentFlag) {
        this.enrolmentFlag = enrolmentFlag;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuestionBankId() {
        return questionBankId;
    }

    public void setQuestionBankId(int questionBankId) {
        this.questionBankId = questionBankId;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * True only when the server time is strictly past the end time. Equal times count as not
     * ended.
     */
    public boolean isEnd() {
        long finishTimeLong = DateUtil.formatLong(endTime);
        long serverTimeMS = AssistSession.getInstance().getServerTime();
        return (serverTimeMS - finishTimeLong) > 0;
    }

    /**
     * True only when the server time is strictly before the begin time. At the exact begin time it
     * is false.
     */
    public boolean isNoStart() {
        long startTimeLong = DateUtil.formatLong(beginTime);
        long serverTimeMS = AssistSession.getInstance().getServerTime();
        return (serverTimeMS - startTimeLong) < 0;
    }

    /**
     * Counts whole days left, rounded down, then adds one, as the division by 86400000 shows. For
     * example, 1.5 days left gives 1 + 1 = 2, and ten minutes left gives 0 + 1 = 1. At or past the
     * end it gives 0.
     */
    public int getLastDays() {
        long finishTimeLong = DateUtil.formatLong(endTime);
        long serverTimeMS = AssistSession.getInstance().getServerTime();
        long lastTime = finishTimeLong - serverTimeMS;
        if (lastTime > 0) {
            int days = (int) (lastTime / (60 * 60 * 24 * 1000));
            if (days >= 0) {
                return days + 1;
            }
        }

        return 0;
    }

    /**
     * Only a flag of exactly 1 counts as enrolled; any other value, including the default 0, does
     * not.
     */
    public boolean isEnrolment() {
        return enrolmentFlag == 1;
    }
}
