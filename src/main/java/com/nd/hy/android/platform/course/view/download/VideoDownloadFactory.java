package com.nd.hy.android.platform.course.view.download;

import com.nd.hy.android.download.core.DownloadConfig;
import com.nd.hy.android.download.core.DownloadManager;

import java.io.File;

/**
 * The course platform's download set-up: each owner's files go to a folder of their own in the
 * download folder.
 */
public class VideoDownloadFactory extends DownloadConfig {

    private final String userId;

    /**
     * @param enableOfflineAfterSave whether saved videos may be watched offline (they are kept in
     *                               the download folder either way)
     * @param userId                 the name of the owner's folder
     */
    public VideoDownloadFactory(boolean enableOfflineAfterSave, String userId) {
        this.userId = userId;
    }

    @Override
    public String getDownloadPath() {
        return DownloadManager.getInstance().getDownloadPath() + File.separator + userId;
    }
}
