package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Serializable Jackson model of one user's completed daily-task entry. It holds the user's
 * identity and avatar, which day and when it was done, answer count, correct rate and duration,
 * pictures and text. The only logic is in getAnswerDuration, which converts the stored seconds to
 * whole minutes.
 */
public class DailyTaskLogVO implements Serializable {

    @JsonProperty("complete_day_no")
    private int completeDayNo;

    @JsonProperty("avatar_url")
    private String avatarUrl;

    @JsonProperty("complete_time")
    private String completeTime;

    /**
     * A long, unlike the int ids elsewhere in this package.
     */
    @JsonProperty("user_id")
    private long userId;

    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("nick_name")
    private String nickName;

    @JsonProperty("correct_rate")
    private int correctRate;

    /**
     * Null when the key is absent, so callers must check it before reading the length.
     */
    @JsonProperty("complete_pics")
    private String[] completePics;

    /**
     * Stored in seconds as received; only the getter converts it.
     */
    @JsonProperty("answer_duration")
    private int answerDuration;

    @JsonProperty("complete_text_content")
    private String completeTextContent;

    @JsonProperty("answer_count")
    private int answerCount;

    public int getCompleteDayNo() {
        return completeDayNo;
    }

    public void setCompleteDayNo(int completeDayNo) {
        this.completeDayNo = completeDayNo;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(int correctRate) {
        this.correctRate = correctRate;
    }

    public String[] getCompletePics() {
        return completePics;
    }

    public void setCompletePics(String[] completePics) {
        this.completePics = completePics;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    /**
     * Integer division rounds down. For example, 150 s gives 2, and 59 s gives 0.
     */
    public int getAnswerDuration() {
        // 后台返回的是秒，没有转成分钟的
        return answerDuration / 60;
    }

    /**
     * Takes seconds, while the getter returns minutes, so setAnswerDuration(120) then
     * getAnswerDuration() returns 2.
     */
    public void setAnswerDuration(int answerDuration) {
        this.answerDuration = answerDuration;
    }

    public String getCompleteTextContent() {
        return completeTextContent;
    }

    public void setCompleteTextContent(String completeTextContent) {
        this.completeTextContent = completeTextContent;
    }
}
