/*
 * Holds a download manager and a JS service, both assigned during construction by passing itself
 * to the given component's inject method.
 */
package com.nd.sdp.android.common.downloader.jswrapper;

import androidx.collection.ArrayMap;
import android.view.View;

import com.nd.android.sdp.dm.Downloadable;

import javax.inject.Inject;

public class JsBridge {

    private ArrayMap<View, Object> viewTags = new ArrayMap<>();

    @Inject
    JsService jsService;

    @Inject
    Downloadable downloadManager;

    public JsBridge(DownloaderComponent downloaderComponent) {
        downloaderComponent.inject(this);
    }
}
