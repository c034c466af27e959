package com.nd.android.sdp.common.photoviewpager.callback;

/** Handed to the host with a page's action request. */
public interface PhotoActionCallback {
}
