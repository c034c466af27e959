/*
 * Plays one course video full screen, taken either from a local file path or from a video code
 * resolved over the network. initData builds a player in the fr_video container, using a screen
 * controller that always reports landscape and closes the page on any orientation change. It then
 * installs an application listener whose start hook sets a content provider. For a local path the
 * provider answers loadVideos at once; otherwise it posts GetVideoResourceAction, picks a playable
 * URL on a background thread and reports one video or a failure to the loading listener. Back
 * presses release the player before the activity finishes.
 */
package com.hy.up91.android.edu.view.activity;

import android.os.Bundle;
import android.view.View;

import com.hy.up91.android.edu.network.GetVideoResourceAction;
import com.hy.up91.android.edu.service.cloud.VideoResource;
import com.hy.up91.android.edu.assistant.MediaUrlDetector;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.video.VideoContentProvider;
import com.nd.hy.android.video.core.listener.OnVideoLoadingListener;
import com.nd.hy.android.video.core.model.Video;
import com.nd.hy.android.video.VideoConfig;
import com.nd.hy.android.video.engine.model.ScaleType;
import com.nd.hy.android.video.PlaybackCallback;
import com.nd.hy.android.video.fullscreen.FragmentScreenController;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频播放页面
 */

public class VideoPlayerActivity extends BaseActivity  {


    /**
     * The code is sent with GetVideoResourceAction only when localPath is null.
     */
    @Restore("course_url")
    String videoCode;
    /**
     * Copied into the title of every Video built here, local or remote.
     */
    @Restore("course_title")
    String title;
    /** A downloaded copy of the video (CoursePlayer, from its download task), played with no network. */
    @Restore("local_path")
    String localPath;
    PlaybackCallback player;
    View videoFrame;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        videoFrame = findView(R.id.fr_video);

        //设置播放器配置文件
        VideoConfig config = new VideoConfig.Builder()
                .setConfigFile("video_configuration.xml")
                .build();

        // Any call to setLandscape, whatever its argument, runs the parent handling and then
        // onBackPressed, which releases the player and closes the page. Together with isLandscape
        // always returning true, this keeps playback in landscape.
        FragmentScreenController screenController = new FragmentScreenController(this) {
            @Override
            public void setLandscape(boolean landscape) {
                super.setLandscape(landscape);
                VideoPlayerActivity.this.onBackPressed();
            }

            @Override
            public boolean isLandscape() {
                return true;
            }
        };
        //创建播放器
        player = new PlaybackCallback.Builder()
                .setScreenController(screenController)
                .setContainerId(R.id.fr_video)
                .setConfig(config)
                .build();

        // Content reaches the player only through this listener's start hook, which installs the
        // VideoContentProvider. The stop hook passes the player to releasePlayer.
        player.setApplicationListener(new PluginApplication.ApplicationListener() {
            @Override
            public void onApplicationStart(Object player) {
                initPlayer((PlaybackCallback) player);
            }

            @Override
            public void onApplicationStop(Object player) {
                releasePlayer((PlaybackCallback) player);
            }

            public void initPlayer(PlaybackCallback player) {
                player.setVideoContentProvider(new VideoContentProvider() {
                    @Override
                    public void loadVideos(final OnVideoLoadingListener onVideoLoadingListener) {
                        // The local path serves as both URL and id, no cover is set, and the
                        // loading listener is answered without any network request.
                        if (localPath != null) {
                            Video video = new Video();
                            video.setVideoUrl(localPath);
                            video.setVideoId(localPath);
                            video.setTitle(title);
                            onVideoLoadingListener.onContentLoadingComplete(Collections.singletonList(video));
                            return;
                        }
                        GetVideoResourceAction request = new GetVideoResourceAction(videoCode);
                        postAction(request, new RequestCallback<VideoResource>() {
                            @Override
                            public void onSuccess(final VideoResource resource) {

                                // URL detection runs on a new thread, so the loading listener is
                                // called from that thread rather than from the request callback.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Only the first file item's path is tried against the
                                        // resource's hosts. A null result is reported as a failed
                                        // load instead of a video.
                                        String url = MediaUrlDetector.findPlayableUrl(resource.getHosts(), ((VideoResource.FileItem) resource.getFileItems().get(0)).getPath());
                                        if (url == null) {
                                            onVideoLoadingListener.onContentLoadingFailed(new Exception("视频地址错误"));
                                        } else {
                                            List<Video> videos = new ArrayList<>();
                                            Video video = new Video();
                                            video.setVideoUrl(url);
                                            // The detected URL also serves as the video id, and
                                            // the resource's cover image is attached.
                                            video.setVideoId(url);
                                            video.setCoverUrl(resource.getFrontCoverUrl());
                                            video.setTitle(title);
                                            videos.add(video);
                                            onVideoLoadingListener.onContentLoadingComplete(videos);
                                        }
                                    }
                                }.start();


                            }

                            @Override
                            public void onFail(RequestCallback.RequestError error) {
                                // Request errors are wrapped in an Exception carrying the error's
                                // message, so the player sees them as a failed load.
                                onVideoLoadingListener.onContentLoadingFailed(new Exception(error.getMessage()));
                            }
                        });

                    }
                });
            }

            public void releasePlayer(PlaybackCallback player) {

            }
        });
        player.start();
        // The 4:3 fit scale type is applied after start has been called.
        player.setScaleType(ScaleType.Fit4_3);
    }

    @Override
    public void onBackPressed() {
        // player is null only if back is pressed before initData assigns it; in that case the page
        // closes at once.
        if (player != null) {
            player.release();
            // finish is deferred 100 ms after release, posted through the video frame's handler.
            videoFrame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100);
        } else {
            finish();
        }
    }

}
