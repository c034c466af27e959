package com.nd.up91.module.exercise.utils;

/** Tells a second tap that comes too soon after the first. */
public class ClickUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick() {
        return isFastDoubleClick();
    }
}
