/*
 * Builds the transition for a pager; Gallery calls it once per start.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import com.alexvasilkov.gestures.transition.GestureTransitions;

public interface TransitionCreator {
    GestureTransitions<Integer> getTransitions(GalleryPager galleryPager);
}
