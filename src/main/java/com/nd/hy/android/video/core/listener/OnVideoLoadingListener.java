package com.nd.hy.android.video.core.listener;

import com.nd.hy.android.video.core.model.Video;

import java.util.List;

/** Receives the videos that a content provider loaded, or why it could not; from any thread. */
public interface OnVideoLoadingListener {
    void onContentLoadingComplete(List<Video> videos);

    void onContentLoadingFailed(Exception e);
}
