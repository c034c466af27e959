/*
 * Adapts a DownloadCallback to the listener that saveStream calls, routing each update through
 * HttpFileDownloader.reportProgress so that cancelling the callback stops the save.
 */
package com.nd.android.sdp.dm.download;

import com.nd.android.sdp.dm.util.FileUtils2;

/**
 * Bridges a download callback to the progress listener used when saving streams.
 */
final class ProgressBridge implements FileUtils2.ProgressListener {
    private final DownloadCallback listener;

    private ProgressBridge(DownloadCallback listener) {
        this.listener = listener;
    }

    public static FileUtils2.ProgressListener wrap(DownloadCallback listener) {
        return new ProgressBridge(listener);
    }

    @Override
    public boolean onProgress(long copiedSize, long totalSize) {
        // Returns true to keep copying and false once the callback reports cancellation.
        return HttpFileDownloader.reportProgress(listener, copiedSize, totalSize);
    }
}
