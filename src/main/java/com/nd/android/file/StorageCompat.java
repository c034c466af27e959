package com.nd.android.file;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

/**
 * Storage differences between Android versions.
 */
public final class StorageCompat {
    private StorageCompat() {
    }

    /**
     * True when shared media must go through the MediaStore (scoped storage, Android 10 and later,
     * unless the app still has legacy external storage).
     */
    public static boolean useMediaStore(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy();
    }
}
