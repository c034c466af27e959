/*
 * Finds the app's video loader by scanning the application's manifest meta-data and creating,
 * through reflection, the class whose key maps to the marker value. getInstance creates the single
 * shared manager on its first call. The constructor runs parse once, so the loader is chosen only
 * then, and later calls just return it through getGalleryVideoLoader. parse picks the class names
 * and parseModule turns one name into an instance.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class GalleryVideoLoaderManager {

    /**
     * Meta-data value that marks an entry as a loader module; the entry's key is taken as the
     * implementation class name.
     */
    private static final String MODULE_VALUE = "NDGalleryVideoLoader";
    private static final String TAG = "IGalleryVideoLoader";
    /**
     * Volatile so the double-checked locking in getInstance hands a fully built manager to other
     * threads.
     */
    private static volatile GalleryVideoLoaderManager sGalleryVideoLoaderManager;
    private IGalleryVideoLoader mGalleryVideoLoader;

    /**
     * The context is used only by the call that creates the instance; later calls ignore it and
     * get the same manager back.
     */
    public static GalleryVideoLoaderManager getInstance(Context context) {

        if (sGalleryVideoLoaderManager == null) {
            synchronized (GalleryVideoLoaderManager.class) {
                if (sGalleryVideoLoaderManager == null) {
                    sGalleryVideoLoaderManager = new GalleryVideoLoaderManager(context);
                }
            }
        }
        return sGalleryVideoLoaderManager;
    }

    private GalleryVideoLoaderManager(Context context) {
        if (mGalleryVideoLoader == null) {
            mGalleryVideoLoader = parse(context);
        }
    }

    /**
     * Null when the manifest has no meta-data or no entry carries the marker value.
     */
    public IGalleryVideoLoader getGalleryVideoLoader() {
        return mGalleryVideoLoader;
    }

    private IGalleryVideoLoader parse(Context context) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Loading VideoLoader modules");
        }

        IGalleryVideoLoader loader = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (null == ai.metaData) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Got null app info metadata");
                }
                return loader;
            }
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Got app info metadata: " + ai.metaData);
            }

            // Each match replaces the previous loader, so with several marked entries the one
            // visited last in the bundle's key order is kept.
            for (String key : ai.metaData.keySet()) {
                if (MODULE_VALUE.equals(ai.metaData.get(key))) {
                    loader = parseModule(key);
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Loaded VideoLoader module: " + key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Unable to find metadata to parse GalleryVideoLoaders", e);
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Finished loading VideoLoader modules");
        }
        return loader;
    }

    /**
     * Loads the class by name and calls its no-argument constructor; a missing class, a failing
     * constructor or an instance that is not an IGalleryVideoLoader each end in an unchecked
     * exception.
     */
    private static IGalleryVideoLoader parseModule(String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find IGalleryVideoLoader implementation", e);
        }

        Object module;
        try {
            module = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate IGalleryVideoLoader implementation for " + clazz, e);
        }

        if (!(module instanceof IGalleryVideoLoader)) {
            throw new RuntimeException("Expected instanceof IGalleryVideoLoader, but found: " + module);
        }
        return (IGalleryVideoLoader) module;
    }
}
