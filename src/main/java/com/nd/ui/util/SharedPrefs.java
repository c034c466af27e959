/*
 * Static helpers that read, write and remove string values in the private Volunteer_config
 * preferences file, which is looked up by name on each call.
 */
package com.nd.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper around the "Volunteer_config" shared preferences.
 */
public class SharedPrefs {
    @SuppressWarnings("unused")
    private static String TAG = SharedPrefs.class.getSimpleName();

    public static void putPref(Context context, String key, String value) {
        // commit stores the change synchronously before returning, and its success flag is not
        // checked.
        context.getSharedPreferences("Volunteer_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getPref(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is absent. UpLoadLogService passes null and tests for
        // it.
        return context.getSharedPreferences("Volunteer_config", Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void removePref(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("Volunteer_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }
}
