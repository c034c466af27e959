/*
 * Reflection helpers that find a field anywhere in an object's class chain and write to it,
 * printing and ignoring failures.
 */
package com.nd.android.skin.util;

import java.lang.reflect.Field;

@SuppressWarnings("all")
public final class ReflectUtil {

    /**
     * Walks from the runtime class up through each superclass, stopping before Object, and returns
     * the first declared field with that name; any exception moves one level up, and null means no
     * match.
     */
    public static Field findField(Object instance, String name) {
        Class clazz = instance.getClass();
        while (clazz != Object.class)
        {
            try {
                return clazz.getDeclaredField(name);
            }catch (Exception e)
            {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    public static void setField(Object instance, String name, Object value) {
        Field field = findField(instance, name);
        // A field that is not found is skipped without any message.
        if (field != null)
        {
            try
            {
                field.setAccessible(true);
                field.set(instance, value);
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
    }

}
