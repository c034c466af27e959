/*
 * Resolves the application context, preferring the one held by AppContextUtils and falling back to
 * a static field, and picks the storage context used to open the report database.
 */
package com.nd.android.exception;

import android.content.Context;

import androidx.core.os.BuildCompat;

import com.nd.smartcan.frame.util.AppContextUtils;

final class ContextHolder {
    private static Context context;
    private static boolean deviceProtected;

    public static Context getContext()
    {
        if (AppContextUtils.getContext() != null)
            return AppContextUtils.getContext().getApplicationContext();
        else
            return context != null ? context.getApplicationContext() : null;
    }

    public static boolean hasContext() {
        return AppContextUtils.getContext() != null || context != null;
    }

    /**
     * Returns device-protected storage only when the flag is set and the platform is N or later;
     * every other case returns the argument's application context, so the argument must be
     * non-null.
     */
    public static Context getStorageContext(Context context) {
        if (deviceProtected) {
            if (BuildCompat.isAtLeastN()) {
                return context.createDeviceProtectedStorageContext();
            } else {
                return context.getApplicationContext();
            }
        } else {
            return context.getApplicationContext();
        }

    }
}
