package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** One page of the user's mock exams and the count of all. */
public class PagerSimulateExam implements Serializable {

    @JsonProperty("count")
    private int count;

    @JsonProperty("items")
    private List<SimulateExam> examList;

    public int getCount() {
        return count;
    }

    public List<SimulateExam> getExamList() {
        return examList;
    }
}
