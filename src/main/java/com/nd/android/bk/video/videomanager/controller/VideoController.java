package com.nd.android.bk.video.videomanager.controller;

import android.view.View;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;

/**
 * Makes the controls laid over a tracker's player. This one gives none: the tracker then uses the
 * platform's MediaController. Subclasses return their own view (a BaseControllerView gets the tracker).
 */
public class VideoController {

    public View createView(VideoPlayerTracker tracker) {
        return null;
    }
}
