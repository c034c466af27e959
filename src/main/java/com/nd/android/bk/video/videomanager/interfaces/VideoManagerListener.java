/*
 * Every event has an empty default body, so an implementer overrides only the events it needs.
 * Each call carries the VideoPlayerTracker the event belongs to.
 */
package com.nd.android.bk.video.videomanager.interfaces;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;

/**
 * The player's events, as VideoTracker.setVideoManagerListener registers them. Times are in seconds.
 */
public interface VideoManagerListener {

    default void onVideoPrepared(VideoPlayerTracker tracker) {
    }

    default void onVideoStart(VideoPlayerTracker tracker) {
    }

    default void onVideoPause(VideoPlayerTracker tracker) {
    }

    default void onVideoResume(VideoPlayerTracker tracker) {
    }

    default void onVideoStop(VideoPlayerTracker tracker) {
    }

    default void onVideoComplete(VideoPlayerTracker tracker) {
    }

    default void onVideoError(VideoPlayerTracker tracker) {
    }

    default void onVideoProgress(VideoPlayerTracker tracker, int seconds) {
    }

    default void onBufferingUpdate(VideoPlayerTracker tracker, int percent) {
    }

    default void onVideoSeek(VideoPlayerTracker tracker, int seekedS) {
    }

    default void onVideoSizeChanged(VideoPlayerTracker tracker, int width, int height) {
    }

    default void onInfo(VideoPlayerTracker tracker, int nCode) {
    }
}
