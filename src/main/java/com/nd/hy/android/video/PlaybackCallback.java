/*
 * A PluginApplication that builds a VideoView into its screen's container on start, asks the
 * content provider for videos and plays the first one returned, then removes the view on release,
 * telling the application listener at each end. Provider results are moved to the main thread
 * before they touch views. The videoView field is the shared state: start sets it, release clears
 * it, and play and setScaleType do nothing while it is null.
 */
package com.nd.hy.android.video;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.video.core.listener.OnVideoLoadingListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.engine.model.ScaleType;

import java.util.List;

/**
 * The video player: placed in its screen's container, it asks its content provider for the videos
 * and plays the first one in the platform's VideoView.
 */
public class PlaybackCallback extends PluginApplication {

    private final ScreenController<?> screenController;
    private final int containerId;
    private final VideoConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoContentProvider videoContentProvider;
    private VideoView videoView;

    private PlaybackCallback(Builder builder) {
        screenController = builder.screenController;
        containerId = builder.containerId;
        config = builder.config;
    }

    public void setVideoContentProvider(VideoContentProvider videoContentProvider) {
        this.videoContentProvider = videoContentProvider;
    }

    /** Puts the player in its container, tells the listener it started, and loads the videos. */
    public void start() {
        // The controller's context must be an Activity whose layout holds containerId, so the
        // builder must have set both before start is called.
        Activity activity = (Activity) screenController.getContext();
        ViewGroup container = activity.findViewById(containerId);
        videoView = new VideoView(activity);
        container.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        notifyApplicationStart();
        if (videoContentProvider != null) {
            // Without a provider the player is placed and reported started, but nothing plays.
            videoContentProvider.loadVideos(new OnVideoLoadingListener() {
                @Override
                public void onContentLoadingComplete(final List<Video> videos) {
                    // The listener may be called from any thread, so both outcomes are posted to
                    // the main looper before views are used.
                    mainHandler.post(() -> play(videos.get(0)));
                }

                @Override
                public void onContentLoadingFailed(final Exception e) {
                    mainHandler.post(() -> Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show());
                }
            });
        }
    }

    private void play(Video video) {
        // release may have run before this posted call arrives, leaving no view to play in.
        if (videoView == null) {
            return;
        }
        videoView.setVideoURI(Uri.parse(video.getVideoUrl()));
        videoView.start();
    }

    /** Sizes the picture to the largest box of the type's ratio inside the container. */
    public void setScaleType(final ScaleType scaleType) {
        if (videoView == null) {
            return;
        }
        final ViewGroup container = (ViewGroup) videoView.getParent();
        // Posting defers the sizing until the container has been laid out; a container still at 0
        // width or height is left as it is.
        container.post(() -> {
            if (videoView == null || container.getWidth() == 0 || container.getHeight() == 0) {
                return;
            }
            int width = container.getWidth();
            // Fills the width first and falls back to the height when that is too tall: a
            // 1920x1080 container with 4:3 gives height 1440, which is too tall, so the box is
            // 1440x1080; a 1080x1920 container gives 1080x810.
            int height = Math.round(width / scaleType.getRatio());
            if (height > container.getHeight()) {
                height = container.getHeight();
                width = Math.round(height * scaleType.getRatio());
            }
            videoView.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        });
    }

    /** Stops playing, takes the player out of its container and tells the listener it stopped. */
    public void release() {
        if (videoView == null) {
            return;
        }
        // Before start or after an earlier release this returns at the null check above, so a
        // repeated call reports nothing.
        videoView.stopPlayback();
        ((ViewGroup) videoView.getParent()).removeView(videoView);
        videoView = null;
        notifyApplicationStop();
    }

    /**
     * Every setter is optional, but start needs the screen controller and the container id.
     */
    public static class Builder {
        private ScreenController<?> screenController;
        private int containerId;
        private VideoConfig config;

        public Builder setScreenController(ScreenController<?> screenController) {
            this.screenController = screenController;
            return this;
        }

        public Builder setContainerId(int containerId) {
            this.containerId = containerId;
            return this;
        }

        public Builder setConfig(VideoConfig config) {
            this.config = config;
            return this;
        }

        public PlaybackCallback build() {
            return new PlaybackCallback(this);
        }
    }
}
