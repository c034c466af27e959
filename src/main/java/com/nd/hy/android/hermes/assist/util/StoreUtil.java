package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Sizes of storage volumes and files, and the volumes the app can write to. */
public class StoreUtil {

    /** Total bytes of the volume holding path; 0 when it cannot be read. */
    public static long getTotalSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Free bytes of the volume holding path; 0 when it cannot be read. */
    public static long getAvalialeSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String getAvalialeSizeFormat(String path) {
        return formatSize2Str(getAvalialeSize(path));
    }

    /** e.g. 1536 gives "1.5KB", 3221225472 gives "3GB". */
    public static String formatSize2Str(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The roots of the mounted external volumes, the primary one first. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        paths.add(Environment.getExternalStorageDirectory().getPath());
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            // <root>/Android/data/<package>/files: the volume root is four levels up.
            String dir = dirs[i].getPath();
            int index = dir.indexOf(File.separator + "Android" + File.separator);
            String root = index > 0 ? dir.substring(0, index) : dir;
            if (!paths.contains(root)) {
                paths.add(root);
            }
        }
        return paths;
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }
}
