package com.up91.android.exercise.service.model.ad;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** One ad to show: the picture to load. */
public class AdDisplayData implements Serializable {

    @JsonProperty("AdUrl")
    private String adUrl;

    public String getAdUrl() {
        return adUrl;
    }
}
