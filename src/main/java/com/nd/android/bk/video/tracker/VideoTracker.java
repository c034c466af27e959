/*
 * Keeps at most one VideoPlayerTracker for the whole process in a static field, and each with(..)
 * releases the old tracker before making a new one. Queries and calls that take an activity act
 * only when the current tracker belongs to that activity. start, pause and stopTracking act on
 * whatever tracker exists.
 */
package com.nd.android.bk.video.tracker;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.nd.android.bk.video.videomanager.VideoManager;
import com.nd.android.bk.video.videomanager.interfaces.VideoManagerListener;

/**
 * Plays one video at a time over the view that was tapped in a list, e.g.
 * {@code VideoTracker.with(fragment).trackView(view).detector(..).controller(..).listener(..)}.
 * A new tracker releases the one before.
 */
public class VideoTracker {

    private static VideoPlayerTracker current;
    /**
     * Shared by every tracker made afterwards; trackers already built keep the listener they were
     * given.
     */
    private static VideoManagerListener managerListener;

    public static void setVideoManagerListener(VideoManagerListener listener) {
        managerListener = listener;
    }

    public static VideoPlayerTracker with(Fragment fragment) {
        // Releasing first stops the old player and removes its layer before the new tracker is
        // made.
        stopTracking();
        current = new VideoPlayerTracker(fragment.getActivity(), managerListener);
        return current;
    }

    /**
     * Called from release. The check keeps an older tracker's late release from clearing a newer
     * current tracker.
     */
    static void onReleased(VideoPlayerTracker tracker) {
        if (current == tracker) {
            current = null;
        }
    }

    /**
     * Compares the tracker's activity by identity, so a recreated activity no longer counts as
     * tracking.
     */
    public static boolean isTracking(Activity activity) {
        return current != null && current.getContext() == activity;
    }

    public static boolean isTracking(Activity activity, android.view.View view) {
        return isTracking(activity) && current.isTracking(view);
    }

    public static VideoPlayerTracker getTracker(Activity activity) {
        return isTracking(activity) ? current : null;
    }

    public static VideoManager getVideoManager(Activity activity) {
        return isTracking(activity) ? current.getVideoManager() : null;
    }

    public static boolean isPlaying(Activity activity) {
        return isTracking(activity) && current.isPlaying();
    }

    /** Whether a tracker is running at all. */
    public static boolean isEnabled() {
        return current != null;
    }

    public static void start() {
        if (current != null) {
            current.start();
        }
    }

    public static void pause() {
        if (current != null) {
            current.pause();
        }
    }

    public static void stopTracking() {
        if (current != null) {
            current.release();
        }
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isTracking(activity)) {
            current.getVideoManager().onConfigurationChanged(newConfig);
        }
    }
}
