/*
 * Groups, as parsed by Jackson, a course's answer spread data with its correct and master rates,
 * the predicted score against its total, a ShowPredict flag, the course's purchase info and the
 * refresh progress. Only courseBuyInfo and refreshProcess have setters, so those two can be
 * replaced after parsing while the rest keep the parsed values.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import java.io.Serializable;

/** The refresh (brush) questions of a course: the chapter tree with counts, rates, the predicted score and the review progress. */
public class RefreshQuestion implements Serializable {

    @JsonProperty("AnswerSpreadData")
    private AnswerSpreadData answerSpreadData;

    @JsonProperty("CorrectRate")
    private float correctRate;

    @JsonProperty("MasterRate")
    private float masterRate;

    @JsonProperty("ShowPredict")
    private boolean showPredict;

    /**
     * Read together with predictTotalScore, e.g. 72 out of 100; both are floats, so fractional
     * scores survive.
     */
    @JsonProperty("PredictScore")
    private float predictScore;

    @JsonProperty("PredictTotalScore")
    private float predictTotalScore;

    @JsonProperty("CourseBuyInfo")
    private CourseBuyInfo courseBuyInfo;

    @JsonProperty("RefreshProcess")
    private RefreshProcessInfo refreshProcess;

    public AnswerSpreadData getAnswerSpreadData() {
        return answerSpreadData;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public float getMasterRate() {
        return masterRate;
    }

    public boolean isShowPredict() {
        return showPredict;
    }

    public float getPredictScore() {
        return predictScore;
    }

    public float getPredictTotalScore() {
        return predictTotalScore;
    }

    public CourseBuyInfo getCourseBuyInfo() {
        return courseBuyInfo;
    }

    public void setCourseBuyInfo(CourseBuyInfo courseBuyInfo) {
        this.courseBuyInfo = courseBuyInfo;
    }

    public RefreshProcessInfo getRefreshProcess() {
        return refreshProcess;
    }

    public void setRefreshProcess(RefreshProcessInfo refreshProcess) {
        this.refreshProcess = refreshProcess;
    }
}
