/*
 * Sets the download manager's target directory: a storage root plus a hidden folder whose name is
 * built from the encoded package name. init must run first. It initializes DownloadManager on the
 * primary external storage, and then onMediaChanged calls getInstance to replace that path.
 * onMediaChanged runs again on each media change and skips any root that lies under the volume
 * just removed.
 */
package com.nd.android.lesson.download;

import android.content.Context;
import android.os.Environment;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.commons.util.code.CodeUtil;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.StoreUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.File;
import java.util.List;

/**
 * Chooses the download directory: the storage the user picked (DownloadPosition cache), else a
 * second storage when there is one, else the primary external storage.
 */
public class DownloadStorageHelper {

    private static final String POSITION_CACHE = "DOWNLOAD_POSITION_CACHE";

    public static void init() {
        Context context = AppContextHolder.getContext();
        // The primary storage path is given at init, so the manager has a directory before
        // onMediaChanged picks a better one.
        DownloadManager.init(context, Environment.getExternalStorageDirectory().getPath() + dirName(context));
        onMediaChanged(context, null);
    }

    /** @param removedPath the volume just unmounted, or null when one was mounted */
    public static void onMediaChanged(Context context, String removedPath) {
        // The picked position is cached per user under the cache name plus the user id, e.g.
        // DOWNLOAD_POSITION_CACHE_42 for user 42.
        DownloadPosition position = new ObjectCache<String, DownloadPosition>(context, POSITION_CACHE, DownloadPosition.class)
                .get(POSITION_CACHE + "_" + AssistModule.INSTANCE.getUserState().getUserId());
        String root = null;
        if (position != null && usable(position.getPath(), removedPath)) {
            root = position.getPath();
        } else {
            List<String> storagePaths = StoreUtil.getStoragePaths(context);
            // Index 1 is taken as the second storage. With only one storage path this branch is
            // skipped and the primary fallback below applies.
            if (storagePaths.size() > 1 && usable(storagePaths.get(1), removedPath)) {
                root = storagePaths.get(1);
            }
        }
        if (root == null) {
            root = Environment.getExternalStorageDirectory().getPath();
        }
        DownloadManager.getInstance().setDownloadPath(root + dirName(context));
    }

    /**
     * A root is usable when it is not null, does not start with the removed path, and reports a
     * total size above zero. For example, /storage/sdcard1/x fails when /storage/sdcard1 was
     * removed.
     */
    private static boolean usable(String path, String removedPath) {
        return path != null && (removedPath == null || !path.startsWith(removedPath)) && StoreUtil.getTotalSize(path) > 0;
    }

    /**
     * Gives a separator, a dot and the encoded package name, so the folder name begins with a dot.
     */
    private static String dirName(Context context) {
        return File.separator + "." + CodeUtil.encode(context.getPackageName());
    }
}
