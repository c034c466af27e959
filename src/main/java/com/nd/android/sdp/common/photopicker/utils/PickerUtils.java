package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.net.Uri;

import com.nd.android.sdp.common.photopicker.ContentImageDownloader;
import com.nd.android.sdp.common.photopicker.MediaStoreImageDecoder;
import com.nd.android.sdp.common.photopicker.PickerImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public final class PickerUtils {
    private PickerUtils() {
    }

    /** Sets up the picker's own image loader once: media-store thumbnails and content/file Uris. */
    public static void init(Context context) {
        PickerImageLoader loader = PickerImageLoader.getInstance();
        if (loader.isInited()) {
            return;
        }
        loader.init(new ImageLoaderConfiguration.Builder(context)
                .imageDecoder(new MediaStoreImageDecoder(context, false))
                .imageDownloader(new ContentImageDownloader(context))
                .build());
    }

    /** A new file Uri in the app's cache folder for the crop screen to write its output to. */
    public static Uri createCropUri(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        return Uri.fromFile(file);
    }
}
