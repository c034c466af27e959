package com.nd.smartcan.commons.util.language;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Calls a native class's method for a script. */
public final class AppFactoryJsClassMap {

    private static final String TAG = "AppFactoryJsClassMap";

    private AppFactoryJsClassMap() {
    }

    /**
     * Calls {@code className.methodName(first, param)}: the first parameter type is tried in the
     * order of {@code firstParamTypes} (a Context gets {@code context}, a String gets the class
     * name). A static method is called as is; an instance method on a new instance. Null when no
     * such method can be called.
     */
    public static Object invokeMethod(Context context, String className, String methodName, Object param,
                                      Class<?> paramClass, Class<?>... firstParamTypes) {
        Class<?> clazz = ReflectHelper.getClass(className);
        if (clazz == null) {
            return null;
        }
        for (Class<?> first : firstParamTypes) {
            try {
                Method method = clazz.getMethod(methodName, first, paramClass);
                Object target = Modifier.isStatic(method.getModifiers()) ? null : ReflectHelper.getClassInstance(clazz);
                Object firstArg = Context.class.equals(first) ? context : className;
                return method.invoke(target, firstArg, param);
            } catch (NoSuchMethodException e) {
                // try the next first parameter type
            } catch (Exception e) {
                Logger.w(TAG, className + "." + methodName + " failed: " + e);
                return null;
            }
        }
        return null;
    }
}
