package com.nd.smartcan.datatransfer.utils;

import android.os.Environment;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** The external storage root, or null when none is mounted. */
    public static File getSDPath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : null;
    }
}
