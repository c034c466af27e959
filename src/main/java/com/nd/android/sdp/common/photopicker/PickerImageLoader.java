/*
 * Separate image loader singleton for the picker, created lazily with double-checked locking on a
 * volatile field so every caller receives the same instance.
 */
package com.nd.android.sdp.common.photopicker;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PickerImageLoader extends ImageLoader {

    private volatile static PickerImageLoader instance;

    public static PickerImageLoader getInstance() {
        if (instance == null) {
            synchronized (PickerImageLoader.class) {
                if (instance == null) {
                    instance = new PickerImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Protected so that instances come only from getInstance or from subclasses.
     */
    protected PickerImageLoader() {
    }
}
