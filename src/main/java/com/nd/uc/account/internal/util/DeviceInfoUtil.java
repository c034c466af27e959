/*
 * Caches the id in a static field after the first call. The method is synchronized so that
 * concurrent first calls agree on one id.
 */
package com.nd.uc.account.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.uc.account.NdUc;

import java.util.UUID;

/** The id of this device at the account server: made once and kept in the SDK's preferences. */
public final class DeviceInfoUtil {
    private static String sDeviceId;

    private DeviceInfoUtil() {
    }

    public static synchronized String getUcDeviceId() {
        if (sDeviceId == null) {
            // Takes the context from NdUc's configuration. Without a context nothing is read or
            // stored, so the id is random and lasts only for this process.
            Context context = NdUc.getConfigurationParams().getContext();
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences("nduc_device", Context.MODE_PRIVATE);
            // A stored id takes precedence over a new one, which keeps the id the same across
            // restarts.
            sDeviceId = prefs == null ? null : prefs.getString("device_id", null);
            if (sDeviceId == null) {
                sDeviceId = UUID.randomUUID().toString();
                if (prefs != null) {
                    // apply writes asynchronously, but the static field already holds the id, so
                    // this process never reads the file again.
                    prefs.edit().putString("device_id", sDeviceId).apply();
                }
            }
        }
        return sDeviceId;
    }
}
