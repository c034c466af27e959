/*
 * A process-wide singleton: listeners may join at any time, but nothing is delivered until start
 * registers one receiver on the application context. Each connectivity broadcast becomes a single
 * NetworkType through NetworkTypeUtil, and that type goes to every current listener.
 */
package com.nd.hy.android.video.plugins.network.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.nd.hy.android.error.log.model.NetworkType;
import com.nd.hy.android.error.log.util.NetworkTypeUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connection once started, and tells each listener the connection type
 * (wifi, mobile or none) whenever the system reports a change.
 */
public class NetworkChangeMonitor {

    private static final NetworkChangeMonitor INSTANCE = new NetworkChangeMonitor();

    /**
     * Copy-on-write, so a listener can be added or removed, even from inside onChange, while a
     * broadcast is being delivered.
     */
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public static NetworkChangeMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkChangeListener listener) {
        // Adding the same listener twice keeps a single entry, so it is told once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /** Registers for the system's connectivity changes once; later calls do nothing. */
    public synchronized void start(Context context) {
        if (receiver != null) {
            return;
        }
        // The application context keeps the receiver from being tied to the lifetime of whichever
        // screen first calls start.
        final Context appContext = context.getApplicationContext();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkType type = NetworkTypeUtil.getNetworkType(appContext);
                for (NetworkChangeListener listener : listeners) {
                    listener.onChange(type);
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
