/*
 * Static holder that must be filled by init before any getter runs. HermesApp.onCreate and
 * FrameInitializerBase.initFrame both call init. The string and color helpers read resources
 * through the stored context.
 */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Holds the application context for code that has no context of its own.
 */
public class AppContextHolder {

    private static Context context;

    public static void init(Context ctx) {
        // The application context is kept when there is one, so the holder never keeps an activity
        // alive; otherwise the given context is stored as is.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static String getString(int resId, Object... args) {
        // With no args the text is returned as stored rather than run through the formatter, so a
        // literal % is left untouched.
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    public static String getStringById(int resId) {
        return context.getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves the color against the stored context's theme on every API level.
        return ContextCompat.getColor(context, resId);
    }
}
