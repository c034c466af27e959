/*
 * Stores booleans in the private SharedPreferences file "boolean_prefs", opened each time through
 * AppContextHolder's context.
 */
package com.nd.hy.android.hermes.assist.prefs;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/** Remembered yes/no flags (false until set). */
public class BooleanPrefs {

    private static final String PREFS = "boolean_prefs";

    public static boolean get(String key) {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void put(String key, boolean value) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so a
        // get right after this put already returns the new value.
        AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
