/*
 * Loader backed by OkHttp; each download call builds a fresh DownloadTask, so every download gets
 * its own HTTP client and its own cancellable call.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.loader.okhttp;

import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadProgress;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadResource;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;

import rx.Observable;

/**
 * Okhttp实现{@link IGalleryVideoLoader}
 */
public class OkHttpVideoLoader implements IGalleryVideoLoader {

    @Override
    public Observable<DownloadProgress> download(final DownloadResource downloadResource) {

        return new DownloadTask().download(downloadResource);
    }

}
