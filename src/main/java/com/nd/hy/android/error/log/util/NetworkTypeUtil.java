/*
 * Classifies the device's active connection as Wi-Fi, mobile or none.
 */
package com.nd.hy.android.error.log.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.error.log.model.NetworkType;

public class NetworkTypeUtil {

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.TypeNone;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.TypeWifi : NetworkType.TypeMobile;
    }
}
