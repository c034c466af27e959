package com.nd.hy.android.video;

import com.nd.hy.android.video.core.listener.OnVideoLoadingListener;

/** Loads the videos that the player plays. */
public interface VideoContentProvider {
    void loadVideos(OnVideoLoadingListener onVideoLoadingListener);
}
