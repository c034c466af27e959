package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/** The user's daily task settings: remind is 1 for on, 0 for off. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyTaskUserConfigVO {

    @JsonProperty("remind")
    private int remind;

    public void setRemind(int remind) {
        this.remind = remind;
    }

    @JsonIgnore
    public boolean isRemind() {
        return remind == 1;
    }
}
