package com.nd.smartcan.datatransfer.listener;

import com.nd.smartcan.datatransfer.download.IFileDownloader;

/** What a data processor gets from the task it runs for: its downloader, its progress sink and its pause/stop state. */
public interface IDataProcessListenerForAdapter extends ITaskOperation {
    IFileDownloader getDecodeFile();

    void onNotifyProgress(long current, long total);
}
