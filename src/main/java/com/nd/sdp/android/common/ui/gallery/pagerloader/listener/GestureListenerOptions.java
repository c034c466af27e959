/*
 * Wraps a gesture listener and forwards only the gestures switched on; the rest are not passed on.
 * The only factory, singleTap, enables single taps alone, so instances made here forward just
 * confirmed single taps.
 */
package com.nd.sdp.android.common.ui.gallery.pagerloader.listener;

import android.view.View;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

/** The gestures of a listener that the pages pass on; the others are left to the pages. */
public class GestureListenerOptions implements OnGestureListener {
    /**
     * Not null-checked; a null listener fails only when an enabled gesture is forwarded.
     */
    private final OnGestureListener listener;
    private final boolean singleTap;
    private final boolean longPress;
    private final boolean doubleTap;

    private GestureListenerOptions(OnGestureListener listener, boolean singleTap, boolean longPress, boolean doubleTap) {
        this.listener = listener;
        this.singleTap = singleTap;
        this.longPress = longPress;
        this.doubleTap = doubleTap;
    }

    public static GestureListenerOptions singleTap(OnGestureListener listener) {
        return new GestureListenerOptions(listener, true, false, false);
    }

    @Override
    public boolean onSingleTapConfirmed(View view, GalleryData data, int position) {
        // When single taps are off, && short-circuits: the listener is not called and false
        // reports the tap as unhandled.
        return singleTap && listener.onSingleTapConfirmed(view, data, position);
    }

    @Override
    public void onLongPress(View view, GalleryData data, int position) {
        // Long presses return nothing, so a disabled one is simply dropped.
        if (longPress) {
            listener.onLongPress(view, data, position);
        }
    }

    @Override
    public boolean onDoubleTap(View view, GalleryData data, int position) {
        return doubleTap && listener.onDoubleTap(view, data, position);
    }
}
