package com.nd.android.sdp.common.photoviewpager.listener;

/** The viewer's host, closed once the viewer has finished its exit. */
public interface CloseCallback {
    void close();
}
