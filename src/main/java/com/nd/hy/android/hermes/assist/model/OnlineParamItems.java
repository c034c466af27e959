package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/** The server's switches and values for the app. */
public class OnlineParamItems implements Serializable {

    @JsonProperty("Items")
    private List<OnlineParam> items;

    public List<OnlineParam> getItems() {
        return items;
    }
}
