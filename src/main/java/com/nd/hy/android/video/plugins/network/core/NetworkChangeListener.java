package com.nd.hy.android.video.plugins.network.core;

import com.nd.hy.android.error.log.model.NetworkType;

/** Told by {@link NetworkChangeMonitor} how the device is connected after a change. */
public interface NetworkChangeListener {
    void onChange(NetworkType type);
}
