/*
 * Holds two links of a question's explaining video, read by Jackson from the keys CoverUrl and
 * TransCodeUrl.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The video that explains a question. */
public class AnalysisVideo implements Serializable {

    /**
     * Filled from the JSON key CoverUrl; the getter and setter keep the field's spelling caverUrl.
     */
    @JsonProperty("CoverUrl")
    private String caverUrl;

    @JsonProperty("TransCodeUrl")
    private String transCodeUrl;

    public String getCaverUrl() {
        return caverUrl;
    }

    public void setCaverUrl(String caverUrl) {
        this.caverUrl = caverUrl;
    }

    public String getTransCodeUrl() {
        return transCodeUrl;
    }
}
