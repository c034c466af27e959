/*
 * Moves the values of fields marked with Restore between an object and a Bundle, walking the
 * object's class and every superclass below Object, private fields included. loadState copies
 * bundle values into fields and saveState copies field values into the bundle, both under the key
 * keyOf gives.
 */
package com.nd.hy.android.commons.data;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Copies the {@link Restore} fields of an object from and to a bundle.
 */
public class RestoreUtil {

    public static void loadState(Bundle bundle, Object target) {
        if (bundle == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String key = keyOf(f);
                // A key the bundle lacks leaves the field with its current value.
                if (key == null || !bundle.containsKey(key)) {
                    continue;
                }
                Object value = bundle.get(key);
                // Setting null on a primitive field would throw, so the field keeps its value.
                if (value == null && f.getType().isPrimitive()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    android.util.Log.w("RestoreUtil", "cannot restore " + f, e);
                }
            }
        }
    }

    public static void saveState(Bundle bundle, Object target) {
        if (bundle == null || target == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                String key = keyOf(f);
                if (key == null) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(target);
                    // Order matters: a String is both CharSequence and Serializable and goes in as
                    // a CharSequence, and boxed primitives go in as Serializable. Null values and
                    // other types are not written, so any older value under the key stays.
                    if (v instanceof Parcelable) {
                        bundle.putParcelable(key, (Parcelable) v);
                    } else if (v instanceof CharSequence) {
                        bundle.putCharSequence(key, (CharSequence) v);
                    } else if (v instanceof Serializable) {
                        bundle.putSerializable(key, (Serializable) v);
                    }
                } catch (IllegalAccessException e) {
                    android.util.Log.w("RestoreUtil", "cannot save " + f, e);
                }
            }
        }
    }

    private static String keyOf(Field f) {
        Restore r = f.getAnnotation(Restore.class);
        if (r == null) {
            return null;
        }
        // @Restore("id") gives "id"; a bare @Restore on a field named count gives "count".
        return r.value().isEmpty() ? f.getName() : r.value();
    }
}
