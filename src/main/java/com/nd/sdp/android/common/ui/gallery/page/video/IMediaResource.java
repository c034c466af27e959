package com.nd.sdp.android.common.ui.gallery.page.video;

/** A playing media whose position a MediaProgressView shows and moves, in milliseconds. */
public interface IMediaResource {
    int getMediaDuration();

    int getMediaCurrentPosition();

    void seekToPosition(int position);
}
