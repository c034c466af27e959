package com.nd.hy.android.download.core.data.helper;

import com.activeandroid.query.Select;
import com.nd.hy.android.download.core.data.model.DownloadResource;

public class ResourceHelper {

    /** Whether another resource (of another resource id) keeps its file at the same path. */
    public static boolean isLocalPathInUse(String resId, String localPath) {
        return new Select().from(DownloadResource.class)
                .where("localPath = ? AND resId <> ?", localPath, resId).executeSingle() != null;
    }
}
