package com.nd.android.sdp.common.photoviewpager.listener;

/** Handed to every page of the viewer with its scroll events. */
public interface ScrollListener {
}
