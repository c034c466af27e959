/*
 * A light question read from server JSON, holding only an id, a base type and sub-questions, plus
 * an answer the app attaches later. It can report whether any sub-question is of a kind other than
 * brief or completion.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.request.RequestAnswer;

import java.io.Serializable;
import java.util.List;

public class SimpleQuestion implements Serializable {
    @JsonProperty("Id")
    private int questionId;

    @JsonProperty("BaseQuestionType")
    private int baseQuestionType;

    @JsonProperty("SubQuestions")
    private List<SubQuestion> subQuestions;

    private RequestAnswer requestAnswer;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getBaseQuestionType() {
        return baseQuestionType;
    }

    public void setBaseQuestionType(int baseQuestionType) {
        this.baseQuestionType = baseQuestionType;
    }

    public List<SubQuestion> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<SubQuestion> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public RequestAnswer getRequestAnswer() {
        return requestAnswer;
    }

    public void setRequestAnswer(RequestAnswer requestAnswer) {
        this.requestAnswer = requestAnswer;
    }

    /**
     * Unsupported when there are no sub-questions or when every one is BRIEF or COMPLETION. For
     * example, with one COMPLETION and one SINGLE_CHOICE, it returns false when it reaches the
     * second.
     */
    public boolean isUnSupport() {
        if (subQuestions == null || subQuestions.isEmpty())
            return true;
        for (SubQuestion q : subQuestions) {
            int type = q.getType();
            if (type != QuestionType.BRIEF && type != QuestionType.COMPLETION)
                return false;
        }
        return true;
    }

    /**
     * Leaves requestAnswer out of the text.
     */
    @Override
    public String toString() {
        return "SimpleQuestion{" +
                "questionId=" + questionId +
                ", baseQuestionType=" + baseQuestionType +
                ", subQuestions=" + subQuestions +
                '}';
    }
}
