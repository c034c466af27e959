/*
 * Builds a ready JsBridge: it initializes the shared DownloadManager with the context, which the
 * module later hands out, then builds a new component, so each call gets its own JsServiceImpl.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import android.content.Context;

import com.nd.android.sdp.dm.DownloadManager;

public class JsBridgeFactory {

    public static JsBridge create(Context context) {
        DownloadManager downloadManager = DownloadManager.INSTANCE;
        downloadManager.init(context);

        DownloaderComponent downloaderComponent = DaggerDownloaderComponent.builder()
                .setDownloaderModule(new DownloaderModule()).build();

        return new JsBridge(downloaderComponent);
    }
}
