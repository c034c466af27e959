/*
 * Gives each kind of image slot a fixed Universal Image Loader option set plus a display shortcut.
 * Each constant hands its partial builder to the constructor, which adds memory and disk caching
 * with exact scaling and builds the options once, when the enum is initialized. init configures
 * the global ImageLoader and must run before displayImage is used.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

public enum ImageLoaderHelper {

    USER_FACE(new DisplayImageOptions.Builder()),
    /**
     * Course images fall back to the theme's course icon on failure or an empty URI. The theme
     * attribute is resolved once, when the enum is initialized.
     */
    COURSE_FACE(new DisplayImageOptions.Builder().showImageOnFail(
            ThemeManager.getThemeResourceId(R.attr.ic_common_course)).showImageForEmptyUri(
            ThemeManager.getThemeResourceId(R.attr.ic_common_course))),
    ROUND_COURSE_FACE(new DisplayImageOptions.Builder().showImageOnFail(
            ThemeManager.getThemeResourceId(R.attr.ic_common_course)).showImageForEmptyUri(
            ThemeManager.getThemeResourceId(R.attr.ic_common_course)).displayer(new RoundedBitmapDisplayer(
            5))),
    /**
     * The rounded variants use a corner radius of 5 pixels.
     */
    ROUND_USER_FACE(new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(5))),
    CIRCLE_USER_fACE(new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer()));
    DisplayImageOptions options;

    ImageLoaderHelper(DisplayImageOptions.Builder builder) {
        // These settings are added after each constant's own ones, so every option set caches in
        // memory and on disk and scales exactly.
        builder.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true);
        options = builder.build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public static void init(Context context) {
        StorageUtils.getCacheDirectory(context);
        // Thread priority NORM_PRIORITY - 2 equals 3, and tasks run first-in first-out. The disk
        // cache holds up to 50 MB or 100 files named by hash code, and the memory cache holds weak
        // references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(
                        QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100).diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(String url, ImageAware imageAware) {
        // Uses this constant's option set.
        ImageLoader.getInstance().displayImage(url, imageAware, options);
    }

}
