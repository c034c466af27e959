package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadTask;

/** The download of one course resource: its task, with the task's id. */
public class ResourceDownloadStatus {

    private final DownloadTask task;

    public ResourceDownloadStatus(DownloadTask task) {
        this.task = task;
    }

    public long getId() {
        return task.getTaskId();
    }

    public DownloadTask getTask() {
        return task;
    }
}
