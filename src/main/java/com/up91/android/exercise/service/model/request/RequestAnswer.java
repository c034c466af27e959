package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One question's answer as it is sent: question id, the answers of its sub questions and the seconds spent. */
public class RequestAnswer implements Serializable {

    @JsonProperty("Q")
    private int q;

    @JsonProperty("A")
    private List<String> a;

    @JsonProperty("T")
    private int t;

    public RequestAnswer() {
    }

    public RequestAnswer(int questionId, List<String> answers, int costSeconds) {
        this.q = questionId;
        this.a = answers;
        this.t = costSeconds;
    }
    public int getQ() {
        return q;
    }

    public void setQ(int q) {
        this.q = q;
    }

    public List<String> getA() {
        return a;
    }

    public void setA(List<String> a) {
        this.a = a;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }
}
