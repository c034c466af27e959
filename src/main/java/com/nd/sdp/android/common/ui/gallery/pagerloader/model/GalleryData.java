package com.nd.sdp.android.common.ui.gallery.pagerloader.model;

/**
 * One item that the gallery pager shows (an image or a video).
 */
public interface GalleryData {
}
