/*
 * Stores values of one class as Gson JSON strings in a private SharedPreferences file named after
 * the cache, keyed by String.valueOf(key). A missing entry, or JSON that no longer parses into the
 * class, reads as null, and putting null removes the entry. Writes use apply, so reads see them at
 * once.
 */
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * A named, persistent key-value store of objects of one type (kept as JSON in the app's
 * preferences).
 */
public class ObjectCache<K, V> {

    private static final Gson GSON = new Gson();
    private final SharedPreferences prefs;
    private final Class<V> type;

    public ObjectCache(Context context, String name, Class<V> type) {
        this.prefs = context.getSharedPreferences("object_cache_" + name, Context.MODE_PRIVATE);
        this.type = type;
    }

    public V get(K key) {
        // Keys with the same string form, such as 1 and "1", share one entry.
        String json = prefs.getString(String.valueOf(key), null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public V get(K key, V defaultValue) {
        V v = get(key);
        return v == null ? defaultValue : v;
    }

    public void put(K key, V value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putString(String.valueOf(key), GSON.toJson(value)).apply();
        }
    }

    public void remove(K key) {
        prefs.edit().remove(String.valueOf(key)).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
