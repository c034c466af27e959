package com.nd.hy.android.download.core.service.task.base;

import com.nd.hy.android.download.core.exception.InterruptTaskException;

/** What a file download reports to, and asks whether to go on, for its task. */
public class DownloadHandler {

    private final TaskDownloader taskDownloader;

    public DownloadHandler(TaskDownloader taskDownloader) {
        this.taskDownloader = taskDownloader;
    }

    /** Throws when the task was paused or removed meanwhile. */
    public void checkInterrupted() throws InterruptTaskException {
        if (Thread.currentThread().isInterrupted()
                || taskDownloader.taskListener.isInterrupted(taskDownloader.downloadTask)) {
            throw new InterruptTaskException();
        }
    }

    /** The current file is this far (0-100). */
    public void updateProgress(int percent) {
        taskDownloader.taskListener.onProgress(taskDownloader.downloadTask, percent);
    }
}
