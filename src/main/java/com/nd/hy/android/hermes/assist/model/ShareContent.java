package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;

/** What the user shares: a title, a text, the page it links to and an image. */
public class ShareContent implements Serializable {

    private final String title;
    private final String content;
    private final String url;
    private final String imageUrl;

    public ShareContent(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
