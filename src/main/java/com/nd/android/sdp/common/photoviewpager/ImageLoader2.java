/*
 * Interface that returns an ImageView for a given image URL string.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.widget.ImageView;

public interface ImageLoader2 {

    ImageView loadImage(String url);
}
