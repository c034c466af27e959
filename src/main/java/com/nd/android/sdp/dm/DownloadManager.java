package com.nd.android.sdp.dm;

import android.content.Context;

import com.nd.android.sdp.dm.download.FileDownloader;
import com.nd.android.sdp.dm.download.HttpFileDownloader;
import com.nd.android.sdp.dm.service.download.DownloadTaskManager;

/**
 * The app's download manager: its tasks are kept by a {@link DownloadTaskManager} over the
 * download provider.
 */
public enum DownloadManager implements Downloadable {
    INSTANCE;

    private DownloadTaskManager taskManager;
    private final FileDownloader dataProcessor = new HttpFileDownloader();

    public synchronized void init(Context context) {
        if (taskManager == null) {
            taskManager = new DownloadTaskManager(context.getApplicationContext().getContentResolver());
        }
    }

    /** The downloader used when a download's options name none. */
    public FileDownloader getDataProcessor() {
        return dataProcessor;
    }
}
