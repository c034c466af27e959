/*
 * Reads the app's own package name and version name through the given Context and its
 * PackageManager.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The version name of the app, "" when it cannot be read. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
