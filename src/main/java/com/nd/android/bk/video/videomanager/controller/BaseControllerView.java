/*
 * Gives custom player controls their link to the tracker: setViewTracker hands them the player and
 * the manager and turns taps into show/hide toggles. Subclasses implement the two hooks, which the
 * tracker and VideoManager call when playback or full screen changes.
 */
package com.nd.android.bk.video.videomanager.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.videomanager.VideoManager;
import com.nd.android.bk.video.videomanager.player.VideoPlayerView;

/**
 * Base of the control views laid over a tracker's player; a tap on it shows or hides the controls.
 */
public abstract class BaseControllerView extends FrameLayout {

    protected VideoPlayerView videoView;
    protected VideoManager videoManager;
    /**
     * Only the flag is kept here, so subclasses that override showControls or hideControls must
     * call super for taps to keep toggling.
     */
    private boolean showing;

    public BaseControllerView(Context context) {
        super(context);
    }

    public BaseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tracker calls this during attach, so videoView and videoManager stay null until then.
     */
    public void setViewTracker(VideoPlayerTracker tracker) {
        videoView = tracker.getVideoView();
        videoManager = tracker.getVideoManager();
        setOnClickListener(v -> {
            if (showing) {
                hideControls();
            } else {
                showControls();
            }
        });
    }

    public void showControls() {
        showing = true;
    }

    public void hideControls() {
        showing = false;
    }

    public void notifyPlaybackStateChanged() {
        onPlaybackStateChanged();
    }

    public void notifyFullScreenChanged(boolean inFull) {
        onFullScreenChanged(inFull);
    }

    protected abstract void onPlaybackStateChanged();

    protected abstract void onFullScreenChanged(boolean inFull);
}
