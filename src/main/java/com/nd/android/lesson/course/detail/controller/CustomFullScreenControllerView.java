/*
 * Supplies a full-screen video control bar. The first setViewTracker call builds a
 * VideoControllerView for the tracker's activity and video view and hands it controllerListener.
 * That listener routes start and pause to VideoTracker and everything else to videoView and
 * videoManager, which are not declared here. showControls and hideControls run the base behaviour
 * and then show or hide the built bar, so neither affects the bar until setViewTracker has run.
 */
package com.nd.android.lesson.course.detail.controller;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.tracker.VideoTracker;
import com.nd.android.bk.video.videomanager.controller.BaseControllerView;
import com.nd.android.bk.video.videomanager.controller.VideoControllerView;
import com.nd.android.lesson.R;

/**
 * Description : 全屏模式下的视频控制栏
 */

public class CustomFullScreenControllerView extends BaseControllerView {

    /**
     * Null until setViewTracker builds it. The show and hide overrides skip it while it is null.
     */
    private VideoControllerView controllerView;

    /**
     * The callback the built bar uses to query and drive playback.
     */
    private VideoControllerView.PlayerControl controllerListener = new VideoControllerView.PlayerControl() {
        @Override
        public void start() {
            // Play and pause go through the static VideoTracker calls rather than straight to
            // videoView.
            VideoTracker.start();
        }

        @Override
        public void pause() {
            VideoTracker.pause();
        }

        @Override
        public int getDuration() {
            return videoView.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return videoView.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            videoView.seekTo(pos);
        }

        @Override
        public boolean isPlaying() {
            return videoView.isPlaying();
        }

        @Override
        public boolean isPrepared() {
            return videoView.isPrepared();
        }

        @Override
        public int getCurrentBuffer() {
            return videoView.getCurrentBuffer();
        }

        @Override
        public boolean isFullScreen() {
            return videoManager.isFullScreen();
        }

        @Override
        public void toggleFullScreen() {
            // Toggles based on the current state reported by videoManager.
            if (isFullScreen()) {
                videoManager.exitFullScreen();
            } else {
                videoManager.enterFullScreen();
            }
        }

        @Override
        public void exitFullScreen() {
            // Acts only when in full screen, so calling it while windowed does nothing.
            if (isFullScreen()) {
                videoManager.exitFullScreen();
            }
        }

        @Override
        public void setSpeed(float speed) {
            videoView.setSpeed(speed);
        }

        @Override
        public boolean isCompleted() {
            return videoView.isCompleted();
        }
    };

    public CustomFullScreenControllerView(Context context) {
        super(context);
    }

    public CustomFullScreenControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFullScreenControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Playback state and full-screen changes need no work in this view.
     */
    @Override
    protected void onPlaybackStateChanged() {
    }

    @Override
    protected void onFullScreenChanged(boolean inFull) {
    }

    @Override
    public void setViewTracker(VideoPlayerTracker tracker) {
        super.setViewTracker(tracker);

        // Built only once. Later setViewTracker calls keep the first bar even if the tracker
        // differs.
        if (controllerView == null) {
            // The tracker's context must be an Activity, or this cast throws.
            controllerView = new VideoControllerView.Builder((Activity) tracker.getContext(), controllerListener)
                    .setVideoView(tracker.getVideoView())
                    .showTopBar(true)
                    .showEpisodeButton(true)
                    .showFullScreenButton(true)
                    .showStatusBar(true)
                    .setBackIcon(R.drawable.bk_video_top_back)
                    .setPauseIcon(R.drawable.bk_ic_media_pause_small)
                    .setPlayIcon(R.drawable.bk_ic_media_play_small)
                    .setShrinkIcon(R.drawable.bk_ic_media_fullscreen_shrink)
                    .setStretchIcon(R.drawable.bk_ic_media_fullscreen_stretch)
                    .build(this);
        }
    }

    @Override
    public void showControls() {
        super.showControls();

        if (controllerView != null) {
            // The bar appears only while the video is playing, so a paused video leaves it hidden.
            if (controllerListener.isPlaying()) {
                controllerView.show();
            }
        }
    }

    @Override
    public void hideControls() {
        super.hideControls();

        if (controllerView != null) {
            controllerView.hide();
        }
    }

    /**
     * Reads through the listener, so it reports videoView's value.
     */
    public int getCurrentPosition() {
        return controllerListener.getCurrentPosition();
    }

    public int getDuration() {
        return controllerListener.getDuration();
    }
}
