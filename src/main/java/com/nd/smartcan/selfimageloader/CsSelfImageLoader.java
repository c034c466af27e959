/*
 * Sets up the Universal Image Loader's shared instance with its default configuration. Only the
 * first init does so; later calls, whatever context they pass, leave that configuration in place.
 */
package com.nd.smartcan.selfimageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the image loader that shows content-service images (avatars). */
public final class CsSelfImageLoader {
    private static final CsSelfImageLoader INSTANCE = new CsSelfImageLoader();

    public static CsSelfImageLoader getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
