package com.nd.hy.android.download.core.service.task.base;

import com.nd.hy.android.download.core.data.model.DownloadTask;

/** Runs a task and hears how it goes. */
public interface TaskOwner {

    /** The task's files are known. */
    void onPrepared(DownloadTask task);

    void onProgress(DownloadTask task, int percent);

    /** Whether the task is to stop (paused or removed). */
    boolean isInterrupted(DownloadTask task);
}
