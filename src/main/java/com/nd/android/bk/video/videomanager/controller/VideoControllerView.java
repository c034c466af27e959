/*
 * Builds a video controller overlay entirely in code and drives the player only through the
 * PlayerControl handed to the Builder. The overlay has a top bar whose back button exits full
 * screen, and a bottom bar with play/pause, a seek bar, a time label and a full-screen toggle.
 * Builder collects flags and icon resources, and build creates the view and adds it to the parent;
 * the view starts GONE. show makes it visible, starts a once-a-second refresh and schedules hide;
 * hide cancels both tasks. In full screen, with showStatusBar set, show clears and hide adds the
 * window's FLAG_FULLSCREEN, so the status bar appears only while the controls do.
 */
package com.nd.android.bk.video.videomanager.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.bk.video.videomanager.player.VideoPlayerView;

import java.util.Locale;

/**
 * The playback bar (play/pause, seek bar, time, full-screen switch) and the top bar (back) that a
 * Builder lays into a controller view. Shown controls hide themselves after three seconds.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Every tap and every refresh goes through these calls. format reads positions and durations
     * as milliseconds, and they also serve as the seek bar's range. getCurrentBuffer is read as a
     * percentage (0–100).
     */
    public interface PlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        boolean isPrepared();

        int getCurrentBuffer();

        boolean isFullScreen();

        void toggleFullScreen();

        void exitFullScreen();

        void setSpeed(float speed);

        boolean isCompleted();
    }

    /**
     * Milliseconds the controls stay up after a show(); each new show() restarts the count.
     */
    private static final int HIDE_DELAY = 3000;

    private final Builder builder;
    private final View topBar;
    private final ImageButton playButton;
    private final ImageButton fullScreenButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    /**
     * Kept in a field so that removeCallbacks cancels the same instance that was posted.
     */
    private final Runnable hideTask = this::hide;
    /**
     * Reposts itself every second, so it keeps running until removeCallbacks stops it. That
     * happens in hide, when a seek drag starts, or in show just before it posts the task again,
     * which keeps two refresh loops from running at once.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    private VideoControllerView(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        Activity activity = builder.activity;
        PlayerControl control = builder.control;

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(0x80000000);
        ImageButton back = new ImageButton(activity);
        back.setImageResource(builder.backIcon);
        // In this overlay, back only leaves full screen; it does not finish the activity.
        back.setOnClickListener(v -> control.exitFullScreen());
        top.addView(back);
        topBar = top;
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottom = new LinearLayout(activity);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        playButton = new ImageButton(activity);
        playButton.setOnClickListener(v -> {
            if (control.isPlaying()) {
                control.pause();
            } else {
                control.start();
            }
            // Restarts the hide timer, and through progressTask swaps the play/pause icon at once
            // instead of up to a second later.
            show();
        });
        bottom.addView(playButton);
        seekBar = new SeekBar(activity);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // updateProgress's setProgress also triggers this callback, with fromUser false;
                // without the check every refresh would seek the player.
                if (fromUser) {
                    control.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While the thumb is dragged, the refresh would pull it back to the playing
                // position and auto-hide could remove the bar under the finger, so both are
                // stopped until the drag ends.
                removeCallbacks(progressTask);
                removeCallbacks(hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                show();
            }
        });
        // A width of 0 with weight 1 gives the seek bar all the space the buttons and time text
        // leave.
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        timeText = new TextView(activity);
        timeText.setTextColor(0xFFFFFFFF);
        bottom.addView(timeText);
        fullScreenButton = new ImageButton(activity);
        fullScreenButton.setOnClickListener(v -> {
            control.toggleFullScreen();
            show();
        });
        // showFullScreenButton is read only here, so changing it on the Builder after build has no
        // effect.
        fullScreenButton.setVisibility(builder.showFullScreenButton ? VISIBLE : GONE);
        bottom.addView(fullScreenButton);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void show() {
        PlayerControl control = builder.control;
        boolean full = control.isFullScreen();
        // Worked out on every show because full-screen state can change between shows; the builder
        // is kept, so showTopBar and showStatusBar are read fresh each time.
        topBar.setVisibility(builder.showTopBar && full ? VISIBLE : GONE);
        if (full && builder.showStatusBar) {
            builder.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setVisibility(VISIBLE);
        removeCallbacks(progressTask);
        post(progressTask);
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    public void hide() {
        removeCallbacks(progressTask);
        removeCallbacks(hideTask);
        setVisibility(GONE);
        if (builder.control.isFullScreen() && builder.showStatusBar) {
            builder.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void updateProgress() {
        PlayerControl control = builder.control;
        // Icons are refreshed even before the player is prepared; seek bar and time wait for
        // isPrepared.
        playButton.setImageResource(control.isPlaying() ? builder.pauseIcon : builder.playIcon);
        fullScreenButton.setImageResource(control.isFullScreen() ? builder.shrinkIcon : builder.stretchIcon);
        if (!control.isPrepared()) {
            return;
        }
        int duration = control.getDuration();
        int position = control.getCurrentPosition();
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        // Buffer percent scaled to the duration, e.g. duration 200000 and buffer 40 give a
        // secondary progress of 80000.
        seekBar.setSecondaryProgress(duration * control.getCurrentBuffer() / 100);
        timeText.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        // Truncates to whole seconds and does not roll minutes into hours, e.g. 3725000 ms gives
        // 3725 s and "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Icon fields stay 0 unless their setter is called; activity and control are fixed by the
     * constructor.
     */
    public static class Builder {
        private final Activity activity;
        private final PlayerControl control;
        private VideoPlayerView videoView;
        private boolean showTopBar;
        private boolean showEpisodeButton;
        private boolean showFullScreenButton;
        private boolean showStatusBar;
        private int backIcon;
        private int pauseIcon;
        private int playIcon;
        private int shrinkIcon;
        private int stretchIcon;

        public Builder(Activity activity, PlayerControl control) {
            this.activity = activity;
            this.control = control;
        }

        public Builder setVideoView(VideoPlayerView videoView) {
            this.videoView = videoView;
            return this;
        }

        public Builder showTopBar(boolean show) {
            showTopBar = show;
            return this;
        }

        /** No episode list is handed to this bar, so the flag is only kept. */
        public Builder showEpisodeButton(boolean show) {
            showEpisodeButton = show;
            return this;
        }

        public Builder showFullScreenButton(boolean show) {
            showFullScreenButton = show;
            return this;
        }

        public Builder showStatusBar(boolean show) {
            showStatusBar = show;
            return this;
        }

        public Builder setBackIcon(int res) {
            backIcon = res;
            return this;
        }

        public Builder setPauseIcon(int res) {
            pauseIcon = res;
            return this;
        }

        public Builder setPlayIcon(int res) {
            playIcon = res;
            return this;
        }

        public Builder setShrinkIcon(int res) {
            shrinkIcon = res;
            return this;
        }

        public Builder setStretchIcon(int res) {
            stretchIcon = res;
            return this;
        }

        /** Lays the bars into the given view and returns them. */
        public VideoControllerView build(ViewGroup parent) {
            VideoControllerView view = new VideoControllerView(this);
            // LayoutParams here is FrameLayout's; MATCH_PARENT both ways lets the bars sit on the
            // parent's top and bottom edges.
            parent.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
    }
}
