package com.nd.hy.android.logger.core.platform;

/** Tells whether the code runs on Android (logcat is there to write to). */
public final class PlatformChecker {

    private PlatformChecker() {
    }

    public static boolean isAvailable() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
