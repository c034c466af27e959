package com.nd.hy.android.commons.bridge;

import com.nd.hy.android.commons.bridge.ann.ExportMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets modules call each other without compile-time links: a registered object offers its
 * {@link ExportMethod} methods by name until it is unregistered.
 */
public final class Bridge {

    private static final Map<String, Object> targets = new HashMap<>();
    private static final Map<String, Method> methods = new HashMap<>();

    private Bridge() {
    }

    public static synchronized void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            ExportMethod export = method.getAnnotation(ExportMethod.class);
            if (export != null) {
                targets.put(export.name(), target);
                methods.put(export.name(), method);
            }
        }
    }

    public static synchronized void unregister(Object target) {
        for (Object name : targets.keySet().toArray()) {
            if (targets.get(name) == target) {
                targets.remove(name);
                methods.remove(name);
            }
        }
    }

    /** Calls the method exported under the name; null when none is registered. */
    public static synchronized Object call(String name, Object... args) {
        Method method = methods.get(name);
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(targets.get(name), args);
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }
}
