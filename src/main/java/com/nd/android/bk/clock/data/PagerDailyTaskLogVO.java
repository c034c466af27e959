/*
 * Holds one page of daily task log records as returned in JSON: the count value and the entries
 * under the "items" key, exposed only through getters.
 */
package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class PagerDailyTaskLogVO {
    @JsonProperty("count")
    private int count;
    @JsonProperty("items")
    private List<DailyTaskLogVO> dailyTaskLogVoList;

    public PagerDailyTaskLogVO() {
    }

    public int getCount() {
        return this.count;
    }

    public List<DailyTaskLogVO> getItems() {
        return this.dailyTaskLogVoList;
    }
}
