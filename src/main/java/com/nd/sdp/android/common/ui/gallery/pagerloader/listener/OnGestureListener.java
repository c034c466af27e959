package com.nd.sdp.android.common.ui.gallery.pagerloader.listener;

import android.view.View;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

/** Gestures on a gallery page, with the page's view, its item and its position. */
public interface OnGestureListener {
    boolean onSingleTapConfirmed(View view, GalleryData data, int position);

    void onLongPress(View view, GalleryData data, int position);

    boolean onDoubleTap(View view, GalleryData data, int position);
}
