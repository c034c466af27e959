/*
 * Owns a black FrameLayout layer added to the activity's content view, holding the player and, if
 * one is set, a controller view on top. Outside full screen, layOver places the layer by its
 * width, height and margins. Full screen makes the layer fill the content, hides the status bar
 * and asks for landscape. The tracker calls layOver on each move, and remove takes the layer out
 * when the tracker is released.
 */
package com.nd.android.bk.video.videomanager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nd.android.bk.video.videomanager.controller.BaseControllerView;
import com.nd.android.bk.video.videomanager.player.VideoPlayerView;

/**
 * Holds the player and its controls in a layer over the activity's content: laid over the tracked
 * view, or over the whole screen in full screen.
 */
public class VideoManager {

    private final Activity activity;
    private final FrameLayout layer;
    private final VideoPlayerView videoPlayerView;
    private View controllerView;
    private boolean fullScreen;

    public VideoManager(Activity activity) {
        this.activity = activity;
        layer = new FrameLayout(activity);
        layer.setBackgroundColor(0xFF000000);
        videoPlayerView = new VideoPlayerView(activity);
        // The player fills the layer, and the layer then joins the content view at 0 by 0, so
        // nothing shows until the first layOver gives it a size and place.
        layer.addView(videoPlayerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                new FrameLayout.LayoutParams(0, 0));
    }

    public void setControllerView(View view) {
        controllerView = view;
        if (view != null) {
            // Added after the player, so the controls draw above it.
            layer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public VideoPlayerView getVideoPlayerView() {
        return videoPlayerView;
    }

    /** Lays the layer over the given window area (left, top, width, height), unless in full screen. */
    public void layOver(int left, int top, int width, int height) {
        // In full screen, scroll updates are ignored so the layer keeps filling the screen.
        if (fullScreen) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.leftMargin = left;
        lp.topMargin = top;
        layer.setLayoutParams(lp);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        if (fullScreen) {
            return;
        }
        setFullScreen(true);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sensor landscape allows either landscape side; exitFullScreen below asks for portrait
        // again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layer.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        layer.setLayoutParams(lp);
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        setFullScreen(false);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layer's size is not restored here; the next layOver call puts it back over the view.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setFullScreen(boolean inFull) {
        fullScreen = inFull;
        videoPlayerView.setFullScreen(inFull);
        if (controllerView instanceof BaseControllerView) {
            ((BaseControllerView) controllerView).notifyFullScreenChanged(inFull);
        }
    }

    /** Turning the device to landscape enters full screen, back to portrait leaves it. */
    public void onConfigurationChanged(Configuration newConfig) {
        // Follows the device's reported orientation. Unlike exitFullScreen, the portrait branch
        // leaves the requested orientation unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullScreen) {
            setFullScreen(false);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void remove() {
        // A second call finds no parent and does nothing.
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) {
            parent.removeView(layer);
        }
    }
}
