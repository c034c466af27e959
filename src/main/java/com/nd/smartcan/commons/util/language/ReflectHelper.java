package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.util.logger.Logger;

public final class ReflectHelper {

    private static final String TAG = "ReflectHelper";

    private ReflectHelper() {
    }

    /** The class of that name, or null when it is not there. */
    public static Class<?> getClass(String className) {
        if (className == null || className.trim().length() == 0) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Logger.w(TAG, "no class " + className);
            return null;
        }
    }

    /** A new instance made with the class's no-argument constructor, or null when it cannot be made. */
    public static Object getClassInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            Logger.w(TAG, "cannot make " + clazz + ": " + e);
            return null;
        }
    }
}
