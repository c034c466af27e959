/*
 * Adds prepared, completed and full-screen flags to VideoView and keeps the MediaPlayer handed to
 * onPrepared so speed and volume can be applied to it. onPrepared and onCompleted are plain public
 * methods, so they must be called from outside for the flags to change.
 */
package com.nd.android.bk.video.videomanager.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * The VideoView a tracker plays in, with the states its controllers read.
 */
public class VideoPlayerView extends VideoView {

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean completed;
    private boolean fullScreen;
    /**
     * Stored so that a volume set before preparing is applied when onPrepared runs.
     */
    private float volume = 1f;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void onPrepared(MediaPlayer mp) {
        mediaPlayer = mp;
        prepared = true;
        completed = false;
        mp.setVolume(volume, volume);
    }

    public void onCompleted() {
        completed = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getCurrentBuffer() {
        return getBufferPercentage();
    }

    public void setSpeed(float speed) {
        if (mediaPlayer != null) {
            // Before onPrepared, or after stopPlayback, the speed is dropped, not stored.
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public void start() {
        // A replay after the end reports not-completed as soon as it starts.
        completed = false;
        super.start();
    }

    @Override
    public void stopPlayback() {
        // Drops the player, so setVolume only stores its value until the next onPrepared.
        prepared = false;
        mediaPlayer = null;
        super.stopPlayback();
    }
}
