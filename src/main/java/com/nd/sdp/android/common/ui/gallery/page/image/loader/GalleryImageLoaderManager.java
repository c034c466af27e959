/*
 * Provides one process-wide image loader for the gallery. The loader's class is named in the app
 * manifest meta-data rather than linked at compile time. getInstance builds the manager once, and
 * the constructor calls parse. parse scans the application meta-data for a key whose value is the
 * marker string, then hands that key, a class name, to parseModule. parseModule instantiates the
 * class reflectively through a constructor that takes a Context. Later callers read the result
 * through getGalleryImageLoader.
 */
package com.nd.sdp.android.common.ui.gallery.page.image.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;

public class GalleryImageLoaderManager {
    private static final String TAG = "GalleryImageLoader";
    private static final String MODULE_VALUE = "NDGalleryImageLoader";
    public static GalleryImageLoaderManager sGalleryImageLoaderManager;
    private final GalleryImageLoader mGalleryImageLoader;

    /**
     * Only the context passed on the first call is used; contexts passed in later calls are
     * ignored.
     */
    public static GalleryImageLoaderManager getInstance(Context context) {
        if (sGalleryImageLoaderManager == null) {
            synchronized (GalleryImageLoaderManager.class) {
                if (sGalleryImageLoaderManager == null) {
                    sGalleryImageLoaderManager = new GalleryImageLoaderManager(context);
                }
            }
        }
        return sGalleryImageLoaderManager;
    }

    public GalleryImageLoaderManager(Context context) {
        this.mGalleryImageLoader = parse(context);
    }

    public GalleryImageLoader getGalleryImageLoader() {
        return mGalleryImageLoader;
    }

    public GalleryImageLoader parse(Context context) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Loading Glide modules");
        }

        GalleryImageLoader galleryImageLoader = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Got null app info metadata");
                }
                // Without any meta-data there is no loader, so getGalleryImageLoader returns null.
                return null;
            }
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Got app info metadata: " + appInfo.metaData);
            }
            // The key is the implementation's class name and the value must equal MODULE_VALUE. If
            // several keys match, the one iterated last replaces the earlier ones.
            for (String key : appInfo.metaData.keySet()) {
                if (MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                    galleryImageLoader = parseModule(context, key);
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Loaded Glide module: " + key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name should always be found; if it is not, the checked
            // exception is wrapped as unchecked.
            throw new RuntimeException("Unable to find metadata to parse GalleryImageLoaders", e);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Finished loading Glide modules");
        }

        return galleryImageLoader;
    }

    /**
     * Every failure becomes an unchecked exception, so a misconfigured entry makes construction of
     * the manager fail. This covers an unknown class, a missing constructor taking exactly one
     * Context, a constructor that throws, or a class that does not implement GalleryImageLoader.
     */
    private static GalleryImageLoader parseModule(Context context, String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GalleryImageLoader implementation", e);
        }

        Object module;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            module = constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate GalleryImageLoader implementation for " + clazz, e);
        }

        if (!(module instanceof GalleryImageLoader)) {
            throw new RuntimeException("Expected instanceof GalleryImageLoader, but found: " + module);
        }
        return (GalleryImageLoader) module;
    }

}
