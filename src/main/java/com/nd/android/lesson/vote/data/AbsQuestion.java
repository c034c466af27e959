/*
 * Serializable question record that Jackson binds to JSON, each field tied to a snake_case key
 * such as question_id or user_answer. Plain getters and setters read and write the fields one to
 * one, with no checks or conversion. The fields are package-private, so other classes in this
 * package can also reach them directly.
 */
package com.nd.android.lesson.vote.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class AbsQuestion implements Serializable {
    @JsonProperty("question_id")
    long questionId;


    @JsonProperty("body")
    String body;
    @JsonProperty("explanation")
    String explanation;

    @JsonProperty("answer")
    String answer;

    @JsonProperty("user_answer")
    String userAnswer;


    /**
     * Kept as the raw integer received; nothing in this class interprets its values.
     */
    @JsonProperty("question_type")
    int questionType;
    /**
     * Stored as text, unlike the boolean correct flag of BKVoteAnswer; nothing here parses it.
     */
    @JsonProperty("correct")
    String correct;


    public void setBody(String body) {
        this.body = body;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getBody() {
        return body;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getAnswer() {
        return answer;
    }


    public int getQuestionType() {
        return questionType;
    }

    public String getCorrect() {
        return correct;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

}
