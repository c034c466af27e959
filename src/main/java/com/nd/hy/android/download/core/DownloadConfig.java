package com.nd.hy.android.download.core;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.service.task.base.ResourceTask;
import com.nd.hy.android.download.core.service.task.base.TaskDownloader;
import com.nd.hy.android.download.core.service.task.base.TaskOwner;

/**
 * How downloads are made: where files go and what runs a task or handles a file. The app sets its
 * own with {@link DownloadManager#setConfig}.
 */
public class DownloadConfig {

    private static DownloadConfig instance = new DownloadConfig();

    public static DownloadConfig getInstance() {
        return instance;
    }

    static void setInstance(DownloadConfig config) {
        instance = config;
    }

    public String getDownloadPath() {
        return DownloadManager.getInstance().getDownloadPath();
    }

    public TaskDownloader createTask(Context context, DownloadTask task, TaskOwner taskOwner) {
        return new TaskDownloader(context, task, taskOwner);
    }

    public ResourceTask createResourceTask(DownloadResource resource) {
        return new ResourceTask(resource);
    }
}
