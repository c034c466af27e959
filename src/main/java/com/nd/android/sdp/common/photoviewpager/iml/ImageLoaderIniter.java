package com.nd.android.sdp.common.photoviewpager.iml;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.android.sdp.common.photopicker.PickerImageLoader;
import com.nd.android.sdp.common.photoviewpager.PhotoCacheProvider;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;

/**
 * The viewer's caches: a local file stands for itself, a remote picture or video is kept under
 * the app's cache folder, and thumbnails come from the image loaders' memory caches.
 */
public enum ImageLoaderIniter implements PhotoCacheProvider {
    INSTANCE;

    private File cacheDir;

    public void init() {
        init(AppContextHolder.getContext());
    }

    public void init(Context context) {
        // The first non-null context sets the folder; later calls change nothing.
        if (cacheDir == null && context != null) {
            cacheDir = new File(context.getCacheDir(), "photo_viewpager");
        }
    }

    @Override
    public File getPicDiskCache(String key) {
        if (key == null) {
            return null;
        }
        if (key.startsWith("file://")) {
            return new File(Uri.parse(key).getPath());
        }
        if (key.startsWith("/")) {
            return new File(key);
        }
        init();
        // The file name is the key's hash in hex plus its length. For example, "abc" has hashCode
        // 96354 = 0x17862, giving "17862_3".
        return new File(cacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    @Override
    public Bitmap getPreviewBitmap(String key) {
        if (key == null) {
            return null;
        }
        // Only loaders that are already initialised are searched, the picker's first.
        for (ImageLoader loader : new ImageLoader[]{PickerImageLoader.getInstance(), ImageLoader.getInstance()}) {
            if (loader.isInited()) {
                List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(key, loader.getMemoryCache());
                if (!bitmaps.isEmpty()) {
                    // The first cached bitmap found for the key is used.
                    return bitmaps.get(0);
                }
            }
        }
        return null;
    }
}
