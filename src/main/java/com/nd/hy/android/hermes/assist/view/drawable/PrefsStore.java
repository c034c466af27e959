/*
 * Thin wrapper over one private SharedPreferences file that saves and loads single boolean and int
 * values by key.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveBoolean(String name, boolean value) {
        // Each save uses a fresh editor and commits synchronously on the calling thread, so the
        // value is on disk when the method returns.
        editor = prefs.edit();

        editor.putBoolean(name, value);

        editor.commit();
    }

    public void saveInt(String name, int value) {
        editor = prefs.edit();

        editor.putInt(name, value);

        editor.commit();
    }

    public boolean loadBoolean(String name) {
        return prefs.getBoolean(name, false);
    }

    public int loadInt(String name) {
        // A missing key reads as 0, or as false for booleans.
        return prefs.getInt(name, 0);
    }
}
