/*
 * Describes one paper as parsed by Jackson: its ids and version, timing and join figures, the
 * paper's and the user's status, the user's score, the download state, and the question ids with
 * their scores. Its paperId becomes the raceId of a RaceContinueState built from it. Only the id,
 * title, course, paper status, user score and completion flag have setters, so the app can change
 * those locally while the rest stay as parsed.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** A paper (real or mock exam) of a bank: its questions, the user's status and score, and its download. */
public class Paper implements Serializable {

    @JsonProperty("PaperId")
    private int paperId;

    @JsonProperty("Title")
    private String title;

    @JsonProperty("CourseId")
    private int courseId;

    @JsonProperty("BankId")
    private int bankId;

    @JsonProperty("Version")
    private int version;

    @JsonProperty("CompletionSeconds")
    private int completionSeconds;

    @JsonProperty("JoinCount")
    private int joinCount;

    @JsonProperty("PaperStatus")
    private int paperStatus;

    @JsonProperty("UserStatus")
    private int userStatus;

    /**
     * A float, so half points such as 87.5 are kept.
     */
    @JsonProperty("UserScore")
    private float userScore;

    @JsonProperty("AnswerSheetCn")
    private int answerSheetCn;

    @JsonProperty("DownloadUrl")
    private String downloadUrl;

    /**
     * The JSON key and the field share the spelling DonwloadCompleted, so the incoming key must
     * match it exactly for Jackson to fill the field.
     */
    @JsonProperty("DonwloadCompleted")
    private boolean donwloadCompleted;

    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    /**
     * Uses the QuestionScore type that PaperInfo also uses for its score list.
     */
    @JsonProperty("QuestionScoreList")
    private List<QuestionScore> questionScoreList;

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getBankId() {
        return bankId;
    }

    public int getVersion() {
        return version;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getAnswerSheetCn() {
        return answerSheetCn;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isDonwloadCompleted() {
        return donwloadCompleted;
    }

    public void setDonwloadCompleted(boolean donwloadCompleted) {
        this.donwloadCompleted = donwloadCompleted;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }
}
