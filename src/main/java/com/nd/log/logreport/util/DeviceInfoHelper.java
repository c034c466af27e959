/*
 * Builds the device info once per process and hands every later caller the same object, so only
 * the first call's context is used.
 */
package com.nd.log.logreport.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Device facts that the error log reports carry. */
public final class DeviceInfoHelper {

    private static Info info;

    private DeviceInfoHelper() {
    }

    public static synchronized Info getInfo(Context context) {
        if (info == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // When the system gives no Android id, the build serial is used as the device id.
            info = new Info(androidId != null ? androidId : Build.SERIAL);
        }
        return info;
    }

    public static final class Info {
        private final String deviceId;

        Info(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }
}
