package com.nd.sdp.android.common.ui.gallery.page.video.loader;

import android.net.Uri;

import java.io.File;

/**
 * A video to download: its uri, the file it ends up in and the file it is written to meanwhile.
 */
public class DownloadResource {
    private final Uri uri;
    private final File targetFile;
    private final File tempFile;

    public DownloadResource(Uri uri, File targetFile, File tempFile) {
        this.uri = uri;
        this.targetFile = targetFile;
        this.tempFile = tempFile;
    }

    public Uri getUri() {
        return uri;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public File getTempFile() {
        return tempFile;
    }
}
