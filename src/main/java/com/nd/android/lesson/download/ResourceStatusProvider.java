package com.nd.android.lesson.download;

import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.download.DownloadTaskLookup;
import com.nd.hy.android.platform.course.view.model.ResourceType;

/** The download state of course resources, looked up in the user's download tasks. */
public enum ResourceStatusProvider {
    INSTANCE;

    /** null when the resource has no download. */
    public ResourceDownloadStatus getDownloadStatus(ResourceType type, String resourceId) {
        DownloadTask task = DownloadTaskLookup.getDownloadTask(type, resourceId);
        return task == null ? null : new ResourceDownloadStatus(task);
    }
}
