package com.nd.hy.android.error.log.util;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtil {

    /** The device and system, e.g. "Google Pixel 5; Android 14 (API 34)". */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
