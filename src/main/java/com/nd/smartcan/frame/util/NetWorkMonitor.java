/*
 * Reports the type of the active network through one shared instance, reading the system
 * connectivity service with the context from AppContextUtils.
 */
package com.nd.smartcan.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The app's current network. */
public final class NetWorkMonitor {

    private static final NetWorkMonitor INSTANCE = new NetWorkMonitor();

    private NetWorkMonitor() {
    }

    public static NetWorkMonitor instance() {
        return INSTANCE;
    }

    /** The ConnectivityManager type of the connected network (TYPE_WIFI is 1), -1 when offline. */
    public int getCurrentType() {
        Context context = AppContextUtils.getContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // -1 also comes back before AppContextUtils.init has run, and when a network is active but
        // not yet connected.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
