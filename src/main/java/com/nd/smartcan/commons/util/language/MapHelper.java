package com.nd.smartcan.commons.util.language;

import java.util.Map;

/** Typed reads from a map whose values may be of any type. */
public final class MapHelper {

    private MapHelper() {
    }

    public static String getStringValueByKey(Map<String, ?> map, String key, String defaultValue) {
        if (map == null || !map.containsKey(key) || map.get(key) == null) {
            return defaultValue;
        }
        return String.valueOf(map.get(key));
    }

    public static long getLongValueByKey(Map<String, ?> map, String key, long defaultValue) {
        if (map == null || map.get(key) == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return StringUtils.parseStringToLong(String.valueOf(value), defaultValue);
    }
}
