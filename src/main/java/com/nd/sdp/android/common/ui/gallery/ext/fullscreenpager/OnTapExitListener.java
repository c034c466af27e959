/*
 * Gesture listener for gallery pages that closes the gallery on a confirmed single tap. It leaves
 * long press and double tap unconsumed.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.view.View;
import android.view.ViewParent;

import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.OnGestureListener;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

/** Closes the gallery that holds the tapped page. */
class OnTapExitListener implements OnGestureListener {

    @Override
    public boolean onSingleTapConfirmed(View view, GalleryData data, int position) {
        // Walks up from the tapped view to the nearest GalleryPager ancestor and returns its
        // exit() result, or false when there is no such ancestor.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof GalleryPager) {
                return ((GalleryPager) parent).exit();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(View view, GalleryData data, int position) {
    }

    @Override
    public boolean onDoubleTap(View view, GalleryData data, int position) {
        return false;
    }
}
