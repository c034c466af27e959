package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** A display report url of an ad, sent when the ad shows. */
public class DisplayReport implements Serializable {

    @JsonProperty("Url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
