/*
 * Jackson binds the answered count by the annotation's property name, replyed_question_num, not by
 * the field's spelling; absent counts stay 0 and unknown properties are skipped.
 */
package com.nd.android.bk.qa.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** A course's question counts: all questions and those answered. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseEvaluateVo {

    @JsonProperty("total_question_num")
    private int totalQuestionNum;
    @JsonProperty("replyed_question_num")
    private int replyedQuesitonNum;

    public int getTotalQuestionNum() {
        return totalQuestionNum;
    }

    public int getReplyedQuesitonNum() {
        return replyedQuesitonNum;
    }
}
