/*
 * Creates the full-screen controller: each createView call builds a new
 * CustomFullScreenControllerView from the tracker's context and keeps the latest one in
 * fullScreenView.
 */
package com.nd.android.lesson.course.detail.controller;

import android.view.View;

import com.nd.android.bk.video.tracker.VideoPlayerTracker;
import com.nd.android.bk.video.videomanager.controller.VideoController;

/**
 * Description : 全屏模式下设置自定义播放控制栏工厂类
 */
public class FullScreenControllerFactory extends VideoController {

    CustomFullScreenControllerView fullScreenView;

    @Override
    public View createView(VideoPlayerTracker tracker) {
        fullScreenView = new CustomFullScreenControllerView(tracker.getContext());
        return fullScreenView;
    }
}
