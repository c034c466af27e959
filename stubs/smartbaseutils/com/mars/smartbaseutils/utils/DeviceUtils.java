// Stand-in for the mars smartbaseutils library (com.mars.smartbaseutils), which no registry serves.
package com.mars.smartbaseutils.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** The device's Android id (the flag asks for the phone's IMEI, which this stand-in never reads). */
    public static String getDeviceId(Context context, boolean useImei) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
