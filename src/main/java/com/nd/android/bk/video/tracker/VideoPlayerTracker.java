/*
 * Drives one video player laid over a view in a scrolling list. The builder calls store the
 * tracked view, an optional VideoDetector and the controller. listener(..) then builds a
 * VideoManager, wires the player's callbacks and loads the URL from the view's VideoTrackInfo tag.
 * After that, the detector calls onTrackedViewMoved to keep the player over the view, and a
 * main-thread Handler reports progress each second while the video plays. After release, the calls
 * that check the released flag do nothing, and VideoTracker forgets this tracker.
 */
package com.nd.android.bk.video.tracker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.MediaController;

import com.nd.android.bk.video.detector.VideoDetector;
import com.nd.android.bk.video.videomanager.VideoManager;
import com.nd.android.bk.video.videomanager.controller.BaseControllerView;
import com.nd.android.bk.video.videomanager.controller.VideoController;
import com.nd.android.bk.video.videomanager.interfaces.VideoManagerListener;
import com.nd.android.bk.video.videomanager.player.VideoPlayerView;
import com.up591.android.R;

/**
 * One tracked video: its player lies over the tracked view (whose tag under R.id.tag_tracker_view is a
 * VideoTrackInfo) and follows it while the list scrolls. Set up by VideoTracker.with(..); the call of
 * listener(..), the last one, starts it. Times handed out are in milliseconds, progress events in seconds.
 */
public class VideoPlayerTracker {

    private final Activity activity;
    private final VideoManagerListener managerListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View trackedView;
    private VideoDetector detector;
    /**
     * The default makes no view, so attach falls back to the platform MediaController unless
     * controller(..) supplies another controller.
     */
    private VideoController controller = new VideoController();
    private VideoTrackerListener trackerListener;
    private VideoManager videoManager;
    private View controllerView;
    private boolean muted;
    private boolean released;
    /**
     * Length in ms read from the prepared player; it stays 0 until preparation.
     */
    private int duration;
    /**
     * Last known position in ms, saved on pause, stop, completion and release, so getPosition can
     * still answer when the player is not prepared.
     */
    private int lastPosition;
    /**
     * Starts at -1, outside the 0 to 1 range, so the first onTrackedViewMoved always reports a
     * change to the listener.
     */
    private float visibleRatio = -1f;

    /**
     * While the video plays, this task reads the position, reports whole seconds (12,345 ms gives
     * 12) and posts itself again one second later. Once playback stops it does not repost, which
     * ends the loop.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                lastPosition = getVideoView().getCurrentPosition();
                if (managerListener != null) {
                    managerListener.onVideoProgress(VideoPlayerTracker.this, lastPosition / 1000);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Package-private, so code outside this package gets trackers only through VideoTracker.with,
     * which also releases the previous tracker.
     */
    VideoPlayerTracker(Activity activity, VideoManagerListener managerListener) {
        this.activity = activity;
        this.managerListener = managerListener;
    }

    public VideoPlayerTracker trackView(View view) {
        trackedView = view;
        return this;
    }

    public VideoPlayerTracker detector(VideoDetector detector) {
        this.detector = detector;
        return this;
    }

    public VideoPlayerTracker controller(VideoController controller) {
        this.controller = controller;
        return this;
    }

    /**
     * This is the last builder step and runs attach at once, so trackView, detector and controller
     * must already have been called. Anything set after this is ignored.
     */
    public VideoPlayerTracker listener(VideoTrackerListener listener) {
        trackerListener = listener;
        attach();
        return this;
    }

    private void attach() {
        videoManager = new VideoManager(activity);
        VideoPlayerView videoView = videoManager.getVideoPlayerView();
        // A null view means there are no custom controls, so the platform MediaController is used.
        // A BaseControllerView also gets this tracker so it can reach the player and the manager.
        controllerView = controller.createView(this);
        if (controllerView == null) {
            videoView.setMediaController(new MediaController(activity));
        } else {
            videoManager.setControllerView(controllerView);
            if (controllerView instanceof BaseControllerView) {
                ((BaseControllerView) controllerView).setViewTracker(this);
            }
        }
        // On preparation the duration is kept, the player's listeners are wired and the shared
        // listener is told. Playback then starts by itself unless the tracker was released in the
        // meantime or is already playing.
        videoView.setOnPreparedListener(mp -> {
            videoView.onPrepared(mp);
            duration = mp.getDuration();
            mp.setOnBufferingUpdateListener((p, percent) -> {
                if (managerListener != null) managerListener.onBufferingUpdate(this, percent);
            });
            mp.setOnVideoSizeChangedListener((p, w, h) -> {
                if (managerListener != null) managerListener.onVideoSizeChanged(this, w, h);
            });
            mp.setOnSeekCompleteListener(p -> {
                if (managerListener != null) managerListener.onVideoSeek(this, p.getCurrentPosition() / 1000);
            });
            if (managerListener != null) managerListener.onVideoPrepared(this);
            if (!released && !isPlaying()) {
                start();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            videoView.onCompleted();
            // Stores the end as the last position, so getPosition reports the full length once the
            // player is no longer prepared.
            lastPosition = duration;
            notifyStateChanged();
            if (managerListener != null) managerListener.onVideoComplete(this);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (managerListener != null) managerListener.onVideoError(this);
            return true;
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (managerListener != null) managerListener.onInfo(this, what);
            return false;
        });
        if (detector != null) {
            detector.attach(this);
        }
        // Lays the layer over the view before the path is set, so the player has its size and
        // place when loading starts. This call also reports the first visible ratio.
        onTrackedViewMoved();
        Object info = trackedView.getTag(R.id.tag_tracker_view);
        if (info instanceof VideoTrackInfo && ((VideoTrackInfo) info).getUrl() != null) {
            videoView.setVideoPath(((VideoTrackInfo) info).getUrl());
        }
    }

    /** Lays the player over the tracked view again and tells the listener when its visible share changed. */
    public void onTrackedViewMoved() {
        if (released) {
            return;
        }
        // Both positions are window coordinates. Subtracting the content view's origin gives
        // margins inside the content FrameLayout that holds the layer; for example, a view at y
        // 300 with the content at y 75 gets a top margin of 225.
        int[] at = new int[2];
        int[] origin = new int[2];
        trackedView.getLocationInWindow(at);
        activity.findViewById(android.R.id.content).getLocationInWindow(origin);
        videoManager.layOver(at[0] - origin[0], at[1] - origin[1], trackedView.getWidth(), trackedView.getHeight());
        float ratio = detector == null ? 1f : detector.getVisibleRatio(trackedView);
        // The listener hears only of changes, so repeated scroll events with the same ratio stay
        // silent.
        if (ratio != visibleRatio) {
            visibleRatio = ratio;
            if (trackerListener != null) {
                trackerListener.onVisibleRatioChanged(ratio, this);
            }
        }
    }

    public boolean isTracking(View view) {
        return !released && trackedView == view;
    }

    public Context getContext() {
        return activity;
    }

    public VideoManager getVideoManager() {
        return videoManager;
    }

    public VideoPlayerView getVideoView() {
        return videoManager.getVideoPlayerView();
    }

    public boolean isPlaying() {
        return videoManager != null && getVideoView().isPlaying();
    }

    public boolean isMuted() {
        return muted;
    }

    public void unmute() {
        muted = false;
        getVideoView().setVolume(1f);
    }

    public void start() {
        if (released) {
            return;
        }
        getVideoView().start();
        notifyStateChanged();
        // Clearing before posting keeps a single progress loop even if start is called while one
        // is already pending.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (managerListener != null) managerListener.onVideoStart(this);
    }

    public void pause() {
        if (isPlaying()) {
            lastPosition = getVideoView().getCurrentPosition();
            getVideoView().pause();
            notifyStateChanged();
            if (managerListener != null) managerListener.onVideoPause(this);
        }
    }

    /** Goes on from a pause; a video that has not been prepared yet or has ended is left as it is. */
    public void resume() {
        VideoPlayerView videoView = getVideoView();
        if (!released && !videoView.isPlaying() && videoView.isPrepared() && !videoView.isCompleted()) {
            videoView.start();
            notifyStateChanged();
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
            if (managerListener != null) managerListener.onVideoResume(this);
        }
    }

    /**
     * Saves the position while the player is still prepared. Unlike start and resume, this method
     * has no released check.
     */
    public void stopPlayback() {
        VideoPlayerView videoView = getVideoView();
        if (videoView.isPrepared()) {
            lastPosition = videoView.getCurrentPosition();
        }
        handler.removeCallbacks(progressTask);
        videoView.stopPlayback();
        notifyStateChanged();
        if (managerListener != null) managerListener.onVideoStop(this);
    }

    /** Ends tracking: the listener hears of it first, while the player still answers; then it is freed. */
    public void release() {
        if (released) {
            return;
        }
        // The flag is set before any callback, so a listener or VideoTracker that calls release
        // again during this run returns at once.
        released = true;
        if (trackerListener != null) {
            trackerListener.onVideoRelease(this);
        }
        if (detector != null) {
            detector.detach();
        }
        handler.removeCallbacks(progressTask);
        if (videoManager != null) {
            if (getVideoView().isPrepared()) {
                lastPosition = getVideoView().getCurrentPosition();
            }
            getVideoView().stopPlayback();
            videoManager.remove();
        }
        // Clears VideoTracker's current tracker if it is this one, so the next with(..) starts
        // fresh.
        VideoTracker.onReleased(this);
    }

    /** The video's length in ms, kept once prepared. */
    public int getDuration() {
        return duration;
    }

    /** The position reached in ms. */
    public int getPosition() {
        VideoPlayerView videoView = getVideoView();
        // Returns the live position while prepared, otherwise the last saved one, such as the full
        // duration after completion.
        return videoView.isPrepared() ? videoView.getCurrentPosition() : lastPosition;
    }

    private void notifyStateChanged() {
        if (controllerView instanceof BaseControllerView) {
            ((BaseControllerView) controllerView).notifyPlaybackStateChanged();
        }
    }
}
