/*
 * Holds the running statistics of a practice session: total, answered and correct counts, time
 * spent, the current position and the ids of wrongly answered questions. It also turns the counts
 * into whole-number percentages for display.
 */
package com.up91.android.exercise.service.model.brush;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrushQuestionData implements Serializable {
    /**
     * 练习总题目数量
     */
    private int totalCount;
    /**
     * 已作答题目正确总数
     */
    private int hasAnswerQuestionRightCount;
    /**
     * 已作答题目总数
     */
    private int hasAnswerQuestionCount;

    /**
     * 章节或知识点标题
     */
    private String catalogTitle;

    /**
     * 用时
     */
    private long costTime;

    /**
     * 当前刷题坐标
     */
    private int curQuestionPosition;
    /**
     * 错题Id数组
     */
    private List<Integer> mErrorQuestionIds = new ArrayList<Integer>();

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * These increment values are read and written separately from hasAnswerQuestionRightCount and
     * hasAnswerQuestionCount; nothing in this class adds one to the other.
     */
    public int getAddHasAnswerQuestionRight() {
        return addHasAnswerQuestionRight;
    }

    public void setAddHasAnswerQuestionRight(int addHasAnswerQuestionRight) {
        this.addHasAnswerQuestionRight = addHasAnswerQuestionRight;
    }

    public int getAddHasAnswerQuestion() {
        return addHasAnswerQuestion;
    }

    public void setAddHasAnswerQuestion(int addHasAnswerQuestion) {
        this.addHasAnswerQuestion = addHasAnswerQuestion;
    }

    /**
     * 正确的题目数量
     */
    private int correctSubjectCount;
    //增加已作答题目正确总数
    private int addHasAnswerQuestionRight;
    //增加已做题目数量
    private int addHasAnswerQuestion;


    public int getHasAnswerQuestionRightCount() {
        return hasAnswerQuestionRightCount;
    }

    public void setHasAnswerQuestionRightCount(int hasAnswerQuestionRightCount) {
        this.hasAnswerQuestionRightCount = hasAnswerQuestionRightCount;
    }

    public int getHasAnswerQuestionCount() {
        return hasAnswerQuestionCount;
    }

    public void setHasAnswerQuestionCount(int hasAnswerQuestionCount) {
        this.hasAnswerQuestionCount = hasAnswerQuestionCount;
    }

    /**
     * Percentage of all questions that have been answered, truncated toward zero; e.g. 7 of 30
     * gives 23.33, returned as 23. Expects totalCount to have been set to a positive number.
     */
    public int getHasAnswerQuestionProgress() {
        return (int) (100F * hasAnswerQuestionCount / totalCount);
    }

    /**
     * Share of answered questions that were right, truncated; e.g. 5 right of 8 gives 62.5,
     * returned as 62. Returns 0 when nothing has been answered, which avoids dividing by zero. The
     * result is capped at 100 in case the right count is larger than the answered count.
     */
    public int getHasAnswerQuestionRightProgress() {
        if (hasAnswerQuestionCount <= 0) {
            return 0;
        }
        int progress = (int) (100F * hasAnswerQuestionRightCount / hasAnswerQuestionCount);
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    public String getCatalogTitle() {
        return catalogTitle;
    }

    public void setCatalogTitle(String catalogTitle) {
        this.catalogTitle = catalogTitle;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    /**
     * Starts as an empty list, but the setter accepts any list, including null.
     */
    public List<Integer> getmErrorQuestionIds() {
        return mErrorQuestionIds;
    }

    public void setmErrorQuestionIds(List<Integer> mErrorQuestionIds) {
        this.mErrorQuestionIds = mErrorQuestionIds;
    }

    public int getCurQuestionPosition() {
        return curQuestionPosition;
    }

    public void setCurQuestionPosition(int curQuestionPosition) {
        this.curQuestionPosition = curQuestionPosition;
    }

    public int getCorrectSubjectCount() {
        return correctSubjectCount;
    }

    public void setCorrectSubjectCount(int correctSubjectCount) {
        this.correctSubjectCount = correctSubjectCount;
    }
}
