/*
 * Jackson fills both fields from the response and skips unknown properties; a missing items
 * property makes getItems return null, and a missing count leaves 0.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/** One page of daily tasks and the total count. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PagerDailyTaskListVo {

    @JsonProperty("count")
    private int count;
    @JsonProperty("items")
    private List<DailyTaskSimpleVO> items;

    public int getCount() {
        return count;
    }

    public List<DailyTaskSimpleVO> getItems() {
        return items;
    }
}
