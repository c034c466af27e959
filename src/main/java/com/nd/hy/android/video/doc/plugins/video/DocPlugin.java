/*
 * Hosts a document reader inside the video player and opens a content provider in it once the
 * reader is running. onCreated builds the configuration from an XML file name, then creates a
 * ReaderPlayer whose host answers fragment manager, context and full-screen queries from this
 * plugin and its video player. The reader is started and the app id is registered with
 * DocReaderRegistry. open() and the start and stop callbacks share a ready flag and the last
 * provider, so a provider passed in early is opened when the reader starts.
 */
package com.nd.hy.android.video.doc.plugins.video;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.nd.hy.android.plugin.frame.PluginApplication;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.ReaderConfiguration;
import com.nd.hy.android.reader.ReaderHost;
import com.nd.hy.android.reader.ReaderPlayer;
import com.nd.hy.android.video.doc.DocReaderRegistry;
import com.nd.hy.android.video.doc.R;
import com.nd.hy.android.video.doc.plugins.base.VideoDocPlugin;

/**
 * 文档插件
 */
public class DocPlugin extends VideoDocPlugin implements PluginApplication.OnApplicationListener<ReaderPlayer> {

    /** 阅读器已经启动成功 **/
    private boolean mReaderIsReady = false;
    /** 配置文件 **/
    private ReaderConfiguration mConfiguration;
    /** 内容提供器 **/
    private com.nd.hy.android.reader.ReaderContentProvider mContentProvider;
    /** 阅读器播放 **/
    private ReaderPlayer mReaderPlayer;

    /**
     * DocPlugin
     * @param context 上下文
     * @param pluginEntry 插件实体类
     */
    public DocPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    @Override
    public void onCreated() {
        super.onCreated();
        // The configuration has to exist first, because startReaderPlayer passes mConfiguration
        // into the ReaderPlayer builder; swapping these two calls would hand the builder null.
        initConfiguration();
        startReaderPlayer();
    }

    /**
     * 初始化配置
     */
    private void initConfiguration() {
        mConfiguration = new ReaderConfiguration.Builder()
                .setConfigFile("video_doc_configuration.xml").build();
    }

    /**
     * 启动阅读器
     */
    private void startReaderPlayer() {
        // The host hands the reader this plugin's context and full-screen state and the video
        // player's FragmentManager; the created and background callbacks do nothing here.
        ReaderHost<DocPlugin> host = new ReaderHost<DocPlugin>(this) {

            @Override
            public FragmentManager getFragmentManager() {
                return DocPlugin.this.getVideoPlayer().getFragmentManager();
            }

            @Override
            public Context getContext() {
                return DocPlugin.this.getContext();
            }

            @Override
            public boolean isFullScreen() {
                return DocPlugin.this.isFullScreen();
            }

            @Override
            public void onReaderPlayerCreated(ReaderPlayer readerPlayer) {

            }

            @Override
            public void onBackgroundChanged(boolean background) {

            }

        };
        // The reader's view goes into the container R.id.fr_video_doc, and this plugin is attached
        // as the listener before start() so that onApplicationStart, which opens any waiting
        // provider, comes back here.
        mReaderPlayer = new ReaderPlayer.Builder().setContainerId(R.id.fr_video_doc).setHost(host)
                .setConfiguration(mConfiguration).build();
        mReaderPlayer.setOnApplicationListener(this);
        mReaderPlayer.start();

        // The app id is registered only after the reader has been built and started.
        DocReaderRegistry.register(getAppId());
    }

    /**
     * 打开一个内容提供器
     * @param contentProvider 内容提供器
     * 
     */
    public void open(com.nd.hy.android.reader.ReaderContentProvider contentProvider) {
        // The provider is always remembered, so one passed in before the reader is ready is opened
        // later by onApplicationStart. Before onCreated the flag is still false, so nothing
        // touches the unset mReaderPlayer. A later call replaces an earlier provider.
        mContentProvider = contentProvider;
        if (mReaderIsReady) {
            mReaderPlayer.open(contentProvider);
        }
    }

    @Override
    public void onApplicationStart(ReaderPlayer readerPlayer) {
        // The flag is set before opening, so from now on open() goes straight to the reader. After
        // a stop and a new start, the last stored provider is opened again.
        mReaderIsReady = true;
        if (mContentProvider != null) {
            mReaderPlayer.open(mContentProvider);
        }
    }

    @Override
    public void onApplicationStop(ReaderPlayer readerPlayer) {
        // While stopped, open() only stores the provider until the next start.
        mReaderIsReady = false;
    }

    /**
     * 获取阅读器播放器
     * @return 阅读器播放器
     * 
     */
    public ReaderPlayer getReaderPlayer() {
        return mReaderPlayer;
    }

    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void show(boolean includeBoundPlugin) {
        super.show(includeBoundPlugin);
    }

}
