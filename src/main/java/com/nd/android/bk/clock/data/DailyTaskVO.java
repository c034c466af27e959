/*
 * Describes one daily clock-in task as delivered in JSON: its title, course or question bank link,
 * time window, awards, rules, and the current user's statistics and flags. Jackson fills the
 * fields through the annotated keys. The derived methods turn the time strings and integer flags
 * into what the screens need: days left, started or ended state, enrolment and today's completion
 * as booleans, and which kind of limit applies. The fragments place the whole object in their
 * arguments with Bundle.putSerializable, so the class implements Serializable, as do the shown
 * rule and stat types it holds.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.bk.clock.R;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.DateUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.Serializable;
import java.util.List;

public class DailyTaskVO implements Serializable {
    @JsonProperty("task_id")
    private int taskId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("cover_path")
    private String coverPath;
    /**
     * A non-zero value makes getLimitType return 2.
     */
    @JsonProperty("course_id")
    private int courseId;
    @JsonProperty("course_name")
    private String courseName;
    @JsonProperty("introduce")
    private String introduce;
    @JsonProperty("enable_award")
    private int enableAward;
    @JsonProperty("begin_time")
    private String beginTime;
    /**
     * Parsed by DateUtil.formatLong in getLastDays and isEnd; isNoStart uses beginTime the same
     * way.
     */
    @JsonProperty("end_time")
    private String endTime;
    @JsonProperty("award_list")
    private List<DailyTaskAwardVO> awardList;
    @JsonProperty("enable_custom")
    private int enableCustom;
    /**
     * Read by isEnableCustomRule, where only 1 counts as enabled; ClockContentFragment then lists
     * the customRule thresholds.
     */
    @JsonProperty("enable_custom_rule")
    private int enableCustomRule;
    @JsonProperty("custom_rule")
    private CustomRule customRule;
    @JsonProperty("latest_users")
    private List<CompleteRecord> latestUsers;
    /**
     * A non-zero value gives getLimitType 1 unless courseId is also non-zero.
     */
    @JsonProperty("question_bank_id")
    private int questionBankId;
    @JsonProperty("complete_times")
    private int completeTimes;
    @JsonProperty("question_bank_name")
    private String questionBankName;
    /**
     * Per-user figures that DailyTaskUserStat.isCanClockIn checks against a QuestionBankRule.
     */
    @JsonProperty("user_stat")
    private DailyTaskUserStat userStat;
    @JsonProperty("enable_question_bank_rule")
    private int enableQuestionBankRule;
    /**
     * ClockContentFragment dereferences this directly, so it must be non-null for tasks shown
     * there.
     */
    @JsonProperty("question_bank_rule")
    private QuestionBankRule questionBankRule;
    @JsonProperty("special_id")
    private int specialId;
    @JsonProperty("join_count")
    private int joinCount;
    /**
     * Only the value 1 makes isEnrolment true.
     */
    @JsonProperty("enrolment_flag")
    private int enrolmentFlag;
    @JsonProperty("limit_count")
    private int limitCount;
    /**
     * Only the value 1 makes isTodayClock true.
     */
    @JsonProperty(value = "today_complete_flag")
    private int todayCompleteFlag;
    @JsonProperty(value = "join_qr_code")
    private String qrCode;

    public DailyTaskVO() {
    }

    public QuestionBankRule getQuestionBankRule() {
        return this.questionBankRule;
    }

    public void setQuestionBankRule(QuestionBankRule questionBankRule) {
        this.questionBankRule = questionBankRule;
    }

    public int getCourseId() {
        return this.courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getEnableAward() {
        return this.enableAward;
    }

    public void setEnableAward(int enableAward) {
        this.enableAward = enableAward;
    }

    public int getEnableCustomRule() {
        return this.enableCustomRule;
    }

    public void setEnableCustomRule(int enableCustomRule) {
        this.enableCustomRule = enableCustomRule;
    }

    public String getCourseName() {
        return this.courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getIntroduce() {
        return this.introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public CustomRule getCustomRule() {
        return this.customRule;
    }

    public void setCustomRule(CustomRule customRule) {
        this.customRule = customRule;
    }

    public String getCoverPath() {
        return this.coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getEnableCustom() {
        return this.enableCustom;
    }

    public void setEnableCustom(int enableCustom) {
        this.enableCustom = enableCustom;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DailyTaskAwardVO> getAwardList() {
        return this.awardList;
    }

    public void setAwardList(List<DailyTaskAwardVO> awardList) {
        this.awardList = awardList;
    }

    public List<CompleteRecord> getLatestUsers() {
        return this.latestUsers;
    }

    public void setLatestUsers(List<CompleteRecord> latestUsers) {
        this.latestUsers = latestUsers;
    }

    public int getQuestionBankId() {
        return this.questionBankId;
    }

    public void setQuestionBankId(int questionBankId) {
        this.questionBankId = questionBankId;
    }

    public int getCompleteTimes() {
        return this.completeTimes;
    }

    public void setCompleteTimes(int completeTimes) {
        this.completeTimes = completeTimes;
    }

    public String getQuestionBankName() {
        return this.questionBankName;
    }

    public void setQuestionBankName(String questionBankName) {
        this.questionBankName = questionBankName;
    }

    public DailyTaskUserStat getUserStat() {
        return this.userStat;
    }

    public void setUserStat(DailyTaskUserStat userStat) {
        this.userStat = userStat;
    }

    public int getEnrolmentFlag() {
        return this.enrolmentFlag;
    }

    public void setEnrolmentFlag(int enrolmentFlag) {
        this.enrolmentFlag = enrolmentFlag;
    }

    public int getEnableQuestionBankRule() {
        return this.enableQuestionBankRule;
    }

    public void setEnableQuestionBankRule(int enableQuestionBankRule) {
        this.enableQuestionBankRule = enableQuestionBankRule;
    }

    public int getJoinCount() {
        return this.joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getSpecialId() {
        return this.specialId;
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }

    public int getLimitCount() {
        return this.limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getTodayCompleteFlag() {
        return todayCompleteFlag;
    }

    public void setTodayCompleteFlag(int todayCompleteFlag) {
        this.todayCompleteFlag = todayCompleteFlag;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Returns whole days from now to endTime, rounded up by truncating and adding one. Example: 36
     * hours left gives 129600000 / 86400000 = 1, returned as 2, and a single millisecond left
     * gives 0 + 1 = 1. At or after endTime the remainder is not positive and the result is 0. The
     * day >= 0 test also returns 0 if the int cast wraps a very large remainder negative.
     */
    public int getLastDays() {
        // The current time comes from AssistSession, the same source isEnd and isNoStart read, so
        // all three measure against the same clock.
        long remaining = DateUtil.formatLong(this.endTime) - AssistSession.getInstance().getCurrentTime();
        if (remaining > 0L) {
            int day = (int) (remaining / 86400000);
            if (day >= 0) {
                return day + 1;
            }
        }
        return 0;
    }

    /**
     * True only strictly after endTime, so at the exact end instant the task is not yet ended,
     * while getLastDays already returns 0.
     */
    public boolean isEnd() {
        return AssistSession.getInstance().getCurrentTime() - DateUtil.formatLong(this.endTime) > 0L;
    }

    /**
     * True while the current time is before beginTime; at the begin instant itself the task counts
     * as started.
     */
    public boolean isNoStart() {
        return AssistSession.getInstance().getCurrentTime() - DateUtil.formatLong(this.beginTime) < 0L;
    }

    public boolean isEnrolment() {
        return enrolmentFlag == 1;
    }

    public boolean isEnableCustomRule() {
        return enableCustomRule == 1;
    }

    public boolean isTodayClock() {
        return todayCompleteFlag == 1;
    }

    // LimitType: 0-none, 1-question bank, 2-course
    public int getLimitType() {
        // courseId is tested first, so a task with both a course and a question bank reports 2.
        if (courseId != 0) {
            return 2;
        }
        if (questionBankId != 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Inserts the title into the share string resource as its format argument.
     */
    public String getShareContent() {
        return AppContextHolder.getString(R.string.clock_in_days_share_content_1, title);
    }
}
