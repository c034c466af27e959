package com.nd.sdp.android.common.ui.gallery.pagerloader.ability;

/** A page that acts once the gallery has opened on it. */
public interface IEntranceCapability {
    void onEnter();
}
