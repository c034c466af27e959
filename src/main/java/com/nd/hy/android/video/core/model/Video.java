/*
 * A plain Serializable bean for one video source, so it can be carried in an Intent or Bundle
 * extra; every field starts null. Of its fields, only the address and the definition have getters.
 */
package com.nd.hy.android.video.core.model;

import java.io.Serializable;

/** One playable source of a video: its address, definition and what the player shows for it. */
public class Video implements Serializable {

    private String videoId;
    private String videoUrl;
    private String coverUrl;
    private String title;
    private Quality quality;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }
}
