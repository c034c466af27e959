/*
 * Each getter treats a null map like a missing key and returns the default. Present values are
 * read through String.valueOf.
 */
package com.nd.uc.account.internal.util;

import java.util.Map;

/** Reads the optional parameters ("others" maps), with a default for a missing or null key. */
public final class ParamUtil {
    private ParamUtil() {
    }

    public static String getString(Map<String, Object> params, String key, String defaultValue) {
        Object value = params == null ? null : params.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(Map<String, Object> params, String key, boolean defaultValue) {
        Object value = params == null ? null : params.get(key);
        // Any text other than a case-insensitive "true" gives false; for example, "yes" or 1 both
        // give false.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(Map<String, Object> params, String key, int defaultValue) {
        Object value = params == null ? null : params.get(key);
        // Numbers are truncated by intValue, so 2.9 gives 2. Other values must parse as an int, or
        // NumberFormatException is thrown, as for "abc".
        return value instanceof Number ? ((Number) value).intValue()
                : value == null ? defaultValue : Integer.parseInt(String.valueOf(value));
    }
}
