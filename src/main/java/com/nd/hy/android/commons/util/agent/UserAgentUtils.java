package com.nd.hy.android.commons.util.agent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** The User-Agent the app's requests carry: the app and its version, the system and the device. */
public class UserAgentUtils {

    public static String getUserAgent(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // the version stays empty
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
