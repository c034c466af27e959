/*
 * Holds one page of evaluates as Jackson reads it from JSON: the total under "count" and this
 * page's entries under "items", with unknown fields skipped.
 */
package com.nd.android.bk.qa.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** One page of questions and the total count. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PagerEvaluate implements Serializable {

    @JsonProperty("count")
    private int count;
    /**
     * Stays null if the JSON has no "items".
     */
    @JsonProperty("items")
    private List<Evaluate> evaluateList;

    public int getCount() {
        return count;
    }

    public List<Evaluate> getEvaluateList() {
        return evaluateList;
    }
}
