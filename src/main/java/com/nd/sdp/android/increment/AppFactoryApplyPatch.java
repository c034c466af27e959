/*
 * Loads a native patching library once at class initialization and records whether loading
 * succeeded, exposing that flag beside its entry point.
 */
package com.nd.sdp.android.increment;

public final class AppFactoryApplyPatch {
    private static final boolean loaded;

    static {
        boolean _loaded = false;
        try {
            System.loadLibrary("IncrementalUpdatesAppFactoryXdelta3");
            _loaded = true;
        } catch (Throwable ignored) {
        }

        loaded = _loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * Calling this when isLoaded() is false raises UnsatisfiedLinkError.
     */
    public static native int applyPatch(String srcApkPath, String patchPath, String dstApkPath);
}
