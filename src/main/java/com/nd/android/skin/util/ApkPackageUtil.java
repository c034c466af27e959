/*
 * Reads the package name declared inside the APK file at apkPath through the PackageManager,
 * without installing it.
 */
package com.nd.android.skin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkPackageUtil {

    public static String getArchivePackageName(Context context, String apkPath){
        PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES).packageName;
    }

}
