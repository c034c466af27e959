/*
 * Runs a frame-by-frame loading animation: when the plugin is created it finds the loading image,
 * sets the video_loading drawable as its background and starts it.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.plugins.loading.BaseLoadingPlugin;

/**
 * 视频文档Loading界面
 * 
 */
public class VideoDocLoadingPlugin extends BaseLoadingPlugin {

    /** 加载动画 **/
    private ImageView mIvLoading;

    /**
     * VideoDocLoadingPlugin
     * @param context 上下文
     * @param pluginEntry 插件实体
     * 
     */
    public VideoDocLoadingPlugin(PluginContext context,
            PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        
        mIvLoading.setBackgroundResource(R.drawable.video_loading);
        // The cast holds only while R.drawable.video_loading is a frame animation; any other
        // drawable type throws ClassCastException here, and an animation is not started until
        // start() is called.
        AnimationDrawable drawable = (AnimationDrawable) mIvLoading
                .getBackground();
        drawable.start();
    }
 
}
