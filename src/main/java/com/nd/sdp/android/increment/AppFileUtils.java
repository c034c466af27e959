/*
 * Static helpers that find the running app's installed APK path, check whether external storage is
 * mounted, and copy one file to another. getApkPath scans the installed-application list for the
 * context's own package and returns its source directory, or an empty string. copyFile creates
 * missing parent directories, then streams the bytes in 4096-byte chunks.
 */
package com.nd.sdp.android.increment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class AppFileUtils {
    /**
     * 获取Application的Apk文件路径
     * @return Apk路径
     */
    public static String getApkPath(Context context) {
        String packageName = context.getPackageName();
        String apkPath = "";
        PackageManager pm = context.getPackageManager();

        // Every installed app is scanned instead of looking the package up by name; a null list or
        // no match leaves the empty string.
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);
        if (packages != null) {
            for (ApplicationInfo packageInfo : packages) {
                if (packageName.equals(packageInfo.packageName)) {
                    apkPath = packageInfo.sourceDir;
                    // A recorded path that is missing on disk is also reported as empty, so
                    // callers check for a single failure value.
                    if (!new File(apkPath).exists()) {
                        apkPath = "";
                    }
                    break;
                }
            }
        }
        return apkPath;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static void copyFile(File fromFile, File toFile, boolean recover) throws IOException {
        // toFile must have a parent path, since getParentFile() is dereferenced here.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // With recover false, an existing target is not deleted, but FileOutputStream still
        // truncates and overwrites it.
        if (toFile.exists() && recover) {
            toFile.delete();
        }
        FileInputStream from = new FileInputStream(fromFile);
        try {
            FileOutputStream to = new FileOutputStream(toFile);
            try {
                byte[] buf = new byte[4096];
                int len;
                while ((len = from.read(buf)) > 0) {
                    to.write(buf, 0, len);
                }
            } finally {
                to.close();
            }
        } finally {
            from.close();
        }
    }
}
