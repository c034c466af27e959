package com.nd.android.bk.video.tracker;

/**
 * The tracker's events: how much of the tracked view shows, and its release.
 */
public interface VideoTrackerListener {

    default void onVisibleRatioChanged(float ratio, VideoPlayerTracker tracker) {
    }

    /** Called once as the tracker is released, before its player is freed. */
    default void onVideoRelease(VideoPlayerTracker tracker) {
    }
}
