package com.nd.android.bk.clock.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** One of the latest users who completed a daily task. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompleteRecord implements Serializable {

    @JsonProperty("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
