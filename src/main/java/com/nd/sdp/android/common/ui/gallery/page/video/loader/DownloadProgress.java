package com.nd.sdp.android.common.ui.gallery.page.video.loader;

/**
 * Bytes of a video download: the total size (0 while unknown) and those received so far.
 */
public class DownloadProgress {
    public final long total;
    public final long current;

    public DownloadProgress(long total, long current) {
        this.total = total;
        this.current = current;
    }
}
