/*
 * Contract for a pluggable video downloader that reports progress as an observable stream of
 * DownloadProgress values.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.loader;

import rx.Observable;

public interface IGalleryVideoLoader {

    interface Callback {
        void onProgress(long receivedSize, long totalSize);
    }

    Observable<DownloadProgress> download(DownloadResource downloadResource);
}
