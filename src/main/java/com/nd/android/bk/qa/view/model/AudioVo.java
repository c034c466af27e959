/*
 * Reads one audio entry from JSON and skips unknown properties; toString returns the url, so
 * joining a list of clips yields their addresses, or null for a clip without one.
 */
package com.nd.android.bk.qa.view.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** An audio clip of a teacher's answer. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AudioVo implements Serializable {

    @JsonProperty("url")
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return url;
    }
}
