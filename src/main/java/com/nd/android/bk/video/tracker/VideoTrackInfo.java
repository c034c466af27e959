package com.nd.android.bk.video.tracker;

/**
 * The tag a tracked view carries under R.id.tag_tracker_view: the address of the video it plays.
 */
public class VideoTrackInfo {

    private final String url;

    public VideoTrackInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
