/*
 * Models one exam question that comes from server JSON and is stored locally as an ActiveAndroid
 * row. The question owns a list of sub-questions, and most answer work goes through them by index.
 * The user's answer is looked up lazily and cached, and the correct answer is built once from each
 * sub-question's answer and type. getSubQuestions changes the sub-questions on every call: it
 * copies the question-level correct rate onto the first one and, for group questions, numbers
 * them. checkAnswer relies on those numbers to find the matching sub-answer.
 */
package com.up91.android.exercise.service.model.question;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.util.Log;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.UserAnswer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question extends Model implements Serializable {

    @Column
    @JsonProperty("Id")
    private int questionId;

    @Column
    @JsonProperty("ComplexBody")
    private String complexBody;

    @Column
    @JsonProperty("ComplexExplanation")
    private String complexExplanation;

    @Column
    @JsonProperty("CatalogName")
    private String catalogName;

    @Column
    @JsonProperty("SerialId")
    private String serialId;

    /**
     * Saved as JSON text in a single column and read back as an ArrayList of SubQuestion.
     */
    @Column(collection = ArrayList.class, element = SubQuestion.class, isJsonText = true)
    @JsonProperty("SubQuestions")
    private List<SubQuestion> subQuestions;
    @JsonProperty("SubjectQuestionTypeTitle")
    @Column
    private String subjectQuestionTypeTitle;

    @JsonProperty("CompletionSeconds")
    @Column
    private int completionSeconds;

    /**
     * 整数，值取自{@link QuestionType}中的定义
     */
    @JsonProperty("BaseQuestionType")
    @Column
    private int type;

    @JsonProperty("HasDone")
    @Column
    private boolean hasDone;

    @JsonProperty("CorrectRate")
    @Column
    private String correctRate;

    @JsonProperty("EasyWrongAnswer")
    @Column
    private String easyWrongAnswer;

    @JsonProperty("AnalysisVideo")
    @Column(isJsonText = true, element = AnalysisVideo.class)
    private AnalysisVideo analysisVideo;

    @JsonProperty("HasRight")
    @Column
    private boolean hasRight;

    /**
     * These saved flags have no JSON key, so the app sets them rather than the server payload.
     */
    @Column
    private boolean isNewAnswerDone;

    @Column
    private boolean isAnswerChange;

    @Column
    private boolean isCollectType;
    /**
     * 选择收藏/笔记结果 ：－2 未知 -1没有 0 收藏 1笔记
     */
    private int mFavorResult = -1;

    @Column
    private int collectResult;

    @Column
    private boolean hasGetNoteData;

    @Column
    private String uid;

    @Column
    private int ErrorQuestionType;//错题类型

    /**
     * Cache filled by getUserAnswer; the correct answer below is built separately by
     * getCorrectAnswer.
     */
    private UserAnswer mUserAnswer;

    /** 正确答案 */
    private UserAnswer mCorrectUserAnswer;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public boolean isHasGetNoteData() {
        return hasGetNoteData;
    }

    public void setHasGetNoteData(boolean hasGetNoteData) {
        this.hasGetNoteData = hasGetNoteData;
    }

    public boolean isHasRight() {
        return hasRight;
    }

    public void setHasRight(boolean hasRight) {
        this.hasRight = hasRight;
    }

    public int getCollectResult() {
        return collectResult;
    }

    public void setCollectResult(int collectResult) {
        this.collectResult = collectResult;
    }

    /**
     * True when the first sub-question is not objective; it goes through getSubQuestions three
     * times, so that getter's side effects run on each check.
     */
    public boolean isSubjectQuestion() {
        return (getSubQuestions() != null)
                && getSubQuestions().size() > 0
                && !getSubQuestions().get(0).isObjective();
    }

    public boolean isNewAnswerDone() {
        return isNewAnswerDone;
    }

    public void setNewAnswerDone(boolean isNewAnswerDone) {
        this.isNewAnswerDone = isNewAnswerDone;
    }

    public void setIsAnswerChange(boolean isAnswerChange) {
        this.isAnswerChange = isAnswerChange;
    }

    public boolean isAnswerChange() {
        return isAnswerChange;
    }

    public boolean isCollectType() {
        return isCollectType;
    }

    public void setIsCollectType(boolean isCollectType) {
        this.isCollectType = isCollectType;
    }

    public boolean isHasDone() {
        return hasDone;
    }

    public void setHasDone(boolean hasDone) {
        this.hasDone = hasDone;
    }

    public int getErrorQuestionType() {
        return ErrorQuestionType;
    }

    public void setErrorQuestionType(int errorQuestionType) {
        ErrorQuestionType = errorQuestionType;
    }

    /**
     * Returns the cache as it is, possibly null, without the lookup that getUserAnswer performs.
     */
    public UserAnswer getCurrentUserAnswer() {
        return mUserAnswer;
    }

    /**
     * Looks the answer up only once, keyed by question id, serial id and sub-question count; it
     * stays null while subQuestions is null.
     */
    public UserAnswer getUserAnswer() {
        if (mUserAnswer == null && subQuestions != null) {
            mUserAnswer = UserAnswer.getUserAnswer(questionId, serialId, subQuestions.size());
        }
        return mUserAnswer;
    }

    public void setUserAnswer(UserAnswer userAnswer) {
        mUserAnswer = userAnswer;
    }

    /**
     * Built once, walking from the last index down, by resetting each sub-answer to its
     * sub-question's answer and type; the result is marked with commit status 2. subQuestions must
     * be set before the first call.
     */
    public UserAnswer getCorrectAnswer() {
        if (mCorrectUserAnswer == null) {
            mCorrectUserAnswer = UserAnswer.newInstance(questionId, serialId, subQuestions.size());
            List<UserAnswer.SubUserAnswer> answers = mCorrectUserAnswer.getSubUserAnswers();
            for (int i = answers.size() - 1; i >= 0; i--) {
                SubQuestion subQuestion = subQuestions.get(i);
                UserAnswer.SubUserAnswer subAnswer = answers.get(i);
                subAnswer.resetAnswer(subQuestion.getAnswer(), subQuestion.getType());
            }
            mCorrectUserAnswer.setCommitStatus(2);
        }
        return mCorrectUserAnswer;
    }

    /**
     * Re-parses each stored sub-answer by its sub-question's type. It expects the user answer to
     * hold one sub-answer for each sub-question, at the same indexes.
     */
    public void parseAnswers() {
        List<UserAnswer.SubUserAnswer> answers = getUserAnswer().getSubUserAnswers();
        for (int i = subQuestions.size() - 1; i >= 0; i--) {
            SubQuestion subQuestion = subQuestions.get(i);
            UserAnswer.SubUserAnswer subAnswer = answers.get(i);
            subAnswer.parseAnswers(subQuestion.getType());
        }
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getComplexBody() {
        return this.complexBody;
    }

    public String getComplexExplanation() {
        return this.complexExplanation;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public String getSubjectQuestionTypeTitle() {
        return subjectQuestionTypeTitle;
    }

    public String getCatalogName() {
        return this.catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public int getBaseQuestionType() {
        return type;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /**
     * Runs its adjustments on every call, so every caller sees the sub-questions already updated.
     */
    public List<SubQuestion> getSubQuestions() {
        // 将题目级的正确率和易错答案设置到第一个小题上
        if ((type == QuestionType.SINGLE_CHOICE || type == QuestionType.MULTIPLE_CHOICE || type == QuestionType.TRUE_OR_FALSE)
                && !TextUtils.isEmpty(correctRate) && !TextUtils.isEmpty(easyWrongAnswer)) {
            // The copy happens only for single choice, multiple choice and true-or-false questions
            // that have both a correct rate and an easy-wrong answer.
            if (subQuestions != null && subQuestions.size() > 0) {
                subQuestions.get(0).setCorrectRate(correctRate);
                subQuestions.get(0).setEasyWrongAnswer(easyWrongAnswer);
            }
        }

        // Each sub-question gets its position in the list, which checkAnswer later uses to pick
        // the matching sub-answer.
        if (type == QuestionType.GROUP && subQuestions != null){
            for (SubQuestion q : subQuestions) {
                q.setIndexPosition(subQuestions.indexOf(q));
            }
        }
        return subQuestions;
    }

    /**
     * mFavorResult starts at -1, so this stays true until it is set to -2. For example, 0 or 1
     * make both this and hasFavor true, while -1 makes only this true.
     */
    public boolean hasFavorResult() {
        return mFavorResult != -2;
    }

    public boolean hasFavor() {
        return mFavorResult > -1;
    }

    public int getFavorResult() {
        return mFavorResult;
    }

    public void setFavorResult(int favorResult) {
        mFavorResult = favorResult;
    }

    /**
     * Does nothing for a negative option or for a sub-question with a negative position. Otherwise
     * it applies the change to the sub-answer at that position, read according to the
     * sub-question's type.
     */
    public void checkAnswer(SubQuestion subQuestion, int option, boolean checked) {
        if (option < 0) {
            return;
        }

        int subIndex = subQuestion.getIndexPosition();
        if (subIndex < 0) {
            return;
        }

        UserAnswer.SubUserAnswer subAnswer = getUserAnswer().getSubUserAnswers().get(subIndex);
        subAnswer.check(subQuestion.getType(), option, checked);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Logs the time spent and the limit under tag LLL, then compares them; e.g. 30 seconds spent
     * against a 30 second limit counts as timed out.
     */
    public boolean isSubTimeOut() {
        Log.i("LLL",getUserAnswer().getCostSeconds()+" "+completionSeconds);
        return getUserAnswer().getCostSeconds() >= completionSeconds;
    }

    public boolean isGroup(){
        return type == QuestionType.GROUP;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public String getEasyWrongAnswer() {
        return easyWrongAnswer;
    }

    public void setEasyWrongAnswer(String easyWrongAnswer) {
        this.easyWrongAnswer = easyWrongAnswer;
    }

    public AnalysisVideo getAnalysisVideo() {
        return analysisVideo;
    }

    public void setAnalysisVideo(AnalysisVideo analysisVideo) {
        this.analysisVideo = analysisVideo;
    }
}
