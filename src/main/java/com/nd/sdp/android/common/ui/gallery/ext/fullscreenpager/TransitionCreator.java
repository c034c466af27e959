package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import com.alexvasilkov.gestures.c.a_2;

/**
 * Supplies a pager's transition source; Gallery.start calls it once, before data is loaded into
 * the pager.
 */
public interface TransitionCreator {
    a_2<Integer> getTransitions(GalleryPager galleryPager);
}
