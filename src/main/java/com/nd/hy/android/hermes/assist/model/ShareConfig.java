package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/** What a share sends: its title and the page it links to. */
public class ShareConfig implements Serializable {

    private String shareTitle;
    private String shareUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
