/*
 * Passes a display request to the Universal Image Loader's shared instance with the wrapped
 * options. CsSelfImageLoader.init must have set that loader up first, and a null options argument
 * throws a NullPointerException.
 */
package com.nd.smartcan.selfimageloader;

import android.widget.ImageView;

import com.nd.smartcan.selfimageloader.core.CsDisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** Shows content-service images in views. */
public final class CsImageLoader {
    private static final CsImageLoader INSTANCE = new CsImageLoader();

    public static CsImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView view, CsDisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, view, options.getOptions(), listener);
    }
}
