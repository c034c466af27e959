/*
 * Base for downloaders that fetch a single resource for a task. It holds the context, the resource
 * row and the handler that hears progress and answers whether to stop.
 */
package com.nd.hy.android.download.core.service.task.base;

import android.content.Context;

import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.exception.DownloadException;

/** Downloads one file of a task. */
public abstract class ResourceDownloader {

    protected final Context context;
    protected final DownloadResource resource;
    protected final DownloadHandler downloadHandler;

    public ResourceDownloader(Context context, DownloadResource resource, DownloadHandler downloadHandler) {
        this.context = context;
        this.resource = resource;
        this.downloadHandler = downloadHandler;
    }

    /**
     * Returns normally only once the file is fully on disk. The task runner then marks the
     * resource complete; any failure is thrown as a DownloadException.
     */
    public abstract void download() throws DownloadException;
}
