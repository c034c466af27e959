/*
 * Reports connectivity from the active network and tells listeners when the system broadcasts a
 * connectivity change. A single broadcast receiver serves all listeners: registerListener creates
 * and registers it when none exists, and unregisterListener drops it once the list is empty.
 * Registration and removal are synchronized on the class.
 */
package com.nd.hy.android.commons.util.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

/** The network state, and the listeners told when connectivity changes (while any is registered). */
public final class NetStateManager {

    public enum NetState {
        NONE, WIFI, MOBILE
    }

    private static final List<NetStateListener> LISTENERS = new ArrayList<NetStateListener>();
    private static BroadcastReceiver receiver;

    private NetStateManager() {
    }

    public static NetState getNetState() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        // Any connected network that is not Wi-Fi, such as cellular or ethernet, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WIFI : NetState.MOBILE;
    }

    public static boolean isConnected() {
        return getNetState() != NetState.NONE;
    }

    public static synchronized void registerListener(NetStateListener listener) {
        // Adding a listener twice keeps one entry, so it is told once per change.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    NetState state = getNetState();
                    // Iterates a copy so a listener may unregister inside its callback; every
                    // listener gets the one state read for this broadcast.
                    for (NetStateListener l : new ArrayList<NetStateListener>(LISTENERS)) {
                        l.onNetStateChanged(state);
                    }
                }
            };
            AppContextHolder.getContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static synchronized void unregisterListener(NetStateListener listener) {
        LISTENERS.remove(listener);
        if (LISTENERS.isEmpty() && receiver != null) {
            // The field is cleared after unregistering so the next registerListener builds and
            // registers a fresh receiver.
            AppContextHolder.getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
