/*
 * Holds a single ProgressViewProvider per process, chosen once when the instance is first created.
 * The manager scans the application's manifest meta-data for entries whose value equals
 * MODULE_VALUE. It then instantiates the class named by each matching key through a constructor
 * that takes a Context. If nothing matches or loading throws, it falls back to
 * DefaultProgressViewProvider.
 */
package com.nd.sdp.common.ui.gallery.widget.progress;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Constructor;

public class ProgressViewManager {

    private static final String TAG = "GalleryProgressView";
    private static final String MODULE_VALUE = "NDGalleryProgresView";
    private ProgressViewProvider mProgressViewProvider;
    private static ProgressViewManager sProgressViewManager;

    public static ProgressViewManager getInstance(Context context){
        // Only the context from the first call is used; later calls return the existing instance
        // and ignore their argument.
        if(sProgressViewManager == null){
            synchronized (ProgressViewManager.class) {
                if(sProgressViewManager == null) {
                    sProgressViewManager = new ProgressViewManager(context);
                }
            }
        }
        return sProgressViewManager;
    }

    private ProgressViewManager(Context context){
        // 解析失败时使用默认的Progress View Provider
        try {
            // Exceptions from parse are swallowed here and lead to the default. This includes the
            // RuntimeExceptions thrown for a missing package, an unknown class name or a failed
            // construction.
            mProgressViewProvider = parse(context);
        } catch (Exception e){
            Log.d(TAG, "Use default progress view");
        }

        // parse can also return null without throwing, when there is no meta-data or no entry
        // matches.
        if(mProgressViewProvider == null){
            mProgressViewProvider = new DefaultProgressViewProvider();
        }
    }

    public ProgressViewProvider getProgressViewProvider(){
        return mProgressViewProvider;
    }

    private ProgressViewProvider parse(Context context){

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Loading progress view provider");
        }

        ProgressViewProvider viewProvider = null;

        // 读取应用的metaData
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData == null) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Got null app info metadata");
                }
                return null;
            } else {
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Got app info metadata: " + ai.metaData);
                }
                // Every matching key is instantiated, and the provider from the last one visited
                // is the one kept.
                for (String key : ai.metaData.keySet()) {
                    if (MODULE_VALUE.equals(ai.metaData.get(key))) {
                        viewProvider = parseModule(context, key);
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Loaded ProgressViewProvider: " + key);
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // This is rethrown unchecked, and the constructor's catch turns it into the default
            // provider.
            throw new RuntimeException("Unable to find metadata to parse ProgressViewProvider", e);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Finished loading ProgressViewProvider");
        }

        return viewProvider;
    }

    /**
     * 反射ProgressViewProvider对象
     */
    private static ProgressViewProvider parseModule(Context context, String className) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find ProgressViewProvider implementation", e);
        }

        Object module = null;
        try {
            // The provider class must declare a constructor taking a single Context. Any
            // reflection failure, or an exception thrown by that constructor, becomes a
            // RuntimeException.
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            module = constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException("Unable to instantiate ProgressViewProvider implementation for " + clazz,
                    e);
        }

        // The type is checked only after construction, so a class of the wrong type still has its
        // constructor run once before this error.
        if (!(module instanceof ProgressViewProvider)) {
            throw new RuntimeException("Expected instanceof ProgressViewProvider, but found: " + module);
        }
        return (ProgressViewProvider) module;
    }
}
