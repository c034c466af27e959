package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.HashMap;

/** Extra values a platform model carries for the app, e.g. the app's own model under its tag. */
public class ExData extends HashMap<String, Object> implements Serializable {

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        Object value = get(key);
        return type.isInstance(value) ? (T) value : null;
    }
}
