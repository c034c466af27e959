package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes the app's default shared preferences file. */
public class SharedPreferencesUtil {

    private static final String PREFS_NAME = "smartcan_shared_preferences";
    private final SharedPreferences mPrefs;

    public SharedPreferencesUtil(Context context) {
        this(context, PREFS_NAME);
    }

    /** Reads and writes the named preferences file. */
    public SharedPreferencesUtil(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    public String getString(String key) {
        return mPrefs.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return mPrefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void applyPutLong(String key, long value) {
        putLong(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
