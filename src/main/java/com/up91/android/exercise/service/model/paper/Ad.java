/*
 * Holds, as parsed by Jackson, the picture url, the link and the ThirdWebView flag; if the flag's
 * key is missing, the flag stays false.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/** The ad shown under a paper's statistics. */
public class Ad implements Serializable {

    @JsonProperty("PicUrl")
    private String picUrl;

    @JsonProperty("LinkUrl")
    private String linkUrl;

    @JsonProperty("ThirdWebView")
    private boolean thirdWebView;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isThirdWebView() {
        return thirdWebView;
    }
}
