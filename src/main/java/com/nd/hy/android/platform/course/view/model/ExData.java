package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The app's own objects kept with a platform model, by key (e.g. the lesson model it came from). */
public class ExData implements Serializable {

    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value under the key, or null. */
    public Object get(String key) {
        return values.get(key);
    }

    /** The value under the key if it is of the type, else null. */
    public <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
