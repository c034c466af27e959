/*
 * Carries one ad parsed by Jackson: picture source, link, click report urls as plain strings, and
 * display reports as DisplayReport objects that each wrap one url, so the two report lists are
 * read differently.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/** An ad of the snmi network: picture, link and the report urls. */
public class SnmiAd implements Serializable {

    @JsonProperty("Src")
    private String src;

    @JsonProperty("Link")
    private String link;

    @JsonProperty("Clickreport")
    private List<String> clickreport;

    @JsonProperty("Displayreport")
    private List<DisplayReport> displayreport;

    public String getSrc() {
        return src;
    }

    public String getLink() {
        return link;
    }

    public List<String> getClickreport() {
        return clickreport;
    }

    public List<DisplayReport> getDisplayreport() {
        return displayreport;
    }
}
