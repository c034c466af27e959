package com.nd.hy.android.download.core.service.task.base;

import com.nd.hy.android.download.core.data.helper.ResourceHelper;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.util.FileUtils;

import java.io.File;

/** One file of a task outside its download: removing it removes what it keeps on the device. */
public class ResourceTask {

    protected final DownloadResource resource;

    public ResourceTask(DownloadResource resource) {
        this.resource = resource;
    }

    public void remove(boolean deleteFiles) {
        if (deleteFiles) {
            deleteLocalFiles(resource);
        }
        resource.delete();
    }

    /** Deletes the file unless another resource keeps its file there too. */
    protected void deleteLocalFiles(DownloadResource resource) {
        String path = resource.getLocalPath();
        if (path == null || path.isEmpty() || ResourceHelper.isLocalPathInUse(resource.getResId(), path)) {
            return;
        }
        FileUtils.delete(new File(path));
    }
}
