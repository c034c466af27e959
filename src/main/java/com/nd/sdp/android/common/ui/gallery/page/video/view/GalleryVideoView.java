/*
 * Video player widget that inflates a layout holding a video surface and a progress bar, then
 * keeps the two in step. The progress bar reads position and duration from the video view, first
 * at inflation and again when the media player reports it is prepared. start, pause and complete
 * drive the video view and the progress bar together, so the bar's timer starts and stops with
 * playback.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.sdp.android.common.ui.gallery.page.video.R;

/**
 * 封装的视频播放器.
 */

public class GalleryVideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener {

    private VideoResourceView mVideoView;
    private MediaProgressView mProgressBar;
    private Uri mVideoUri;

    public GalleryVideoView(Context context) {
        this(context, null);
    }

    public GalleryVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initEvents();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_ui_gallery_video_view, this, true);
        // The video view also serves as the progress bar's media resource and is passed to
        // initData below.
        this.mVideoView = (VideoResourceView) findViewById(R.id.view_gallery_video_res);
        this.mProgressBar = (MediaProgressView) findViewById(R.id.view_gallery_progress);
        this.mProgressBar.initData(this.mVideoView);
        this.mVideoView.setFocusableInTouchMode(false);
        this.mVideoView.setFocusable(false);
    }

    private void initEvents() {
        mVideoView.setOnPreparedListener(this);
    }

    /**
     * 设置视频地址
     *
     * @param uri 视频资源路径
     */
    public void setVideoURI(Uri uri) {
        //判断相等的情况下，不重复设置视频地址
        if (this.mVideoUri == null || !this.mVideoUri.equals(uri)) {
            this.mVideoUri = uri;
            this.mVideoView.setVideoURI(uri);
        }
    }

    /**
     * 获取视频地址
     * 
     * @return Uri
     */
    public Uri getVideoURI() {
        return this.mVideoUri;
    }

    /**
     * 视频开始播放
     */
    public void start() {
        // Skipped while already playing, so a repeated call restarts neither the video nor the
        // bar's timer.
        if (!this.mVideoView.isPlaying()) {
            this.mVideoView.setVisibility(View.VISIBLE);
            this.mVideoView.start();
            this.mProgressBar.start();
        }
    }

    /**
     * 视频播放暂停
     */
    public void pause() {
        if (this.mVideoView.isPlaying()) {
            this.mVideoView.pause();
            this.mProgressBar.pause();
        }
    }

    /**
     * 视频播放完毕
     */
    public void complete() {
        // Posted to the video view's message queue, so the rewind and bar reset run on the UI
        // thread after pending work, even when complete is called from another thread.
        this.mVideoView.post(new Runnable() {
            @Override
            public void run() {
                mVideoView.seekTo(0);
                mProgressBar.complete();
            }
        });
    }

    /**
     * 隐藏视频播放视图
     */
    public void goneVideoView() {
        this.mVideoView.setVisibility(View.GONE);
    }

    /**
     * 判断是否在播放视频。
     *
     * @return boolean值，如果在播放返回true，否则返回false。
     */
    public boolean isPlaying() {
        return this.mVideoView.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Re-reads duration and position now that the player is prepared, so the bar's range and
        // time labels match the loaded video.
        mProgressBar.initData(this.mVideoView);
    }
}
