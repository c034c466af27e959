package com.nd.android.sdp.common.photoviewpager.callback;

/** Told when the photo viewer closes, so the host can drop its overlay and its viewer reference. */
public interface OnPreviewDismissListener {
    void onClose();
}
