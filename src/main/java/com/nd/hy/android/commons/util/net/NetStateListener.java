package com.nd.hy.android.commons.util.net;

/** Told when the network state changes. */
public interface NetStateListener {
    void onNetStateChanged(NetStateManager.NetState netState);
}
