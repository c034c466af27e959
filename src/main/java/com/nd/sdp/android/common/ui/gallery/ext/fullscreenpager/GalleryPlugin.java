package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

/** An extension of a started gallery, applied once its pager has its data. */
public interface GalleryPlugin {
    void apply(Gallery gallery, GalleryPager galleryPager);
}
