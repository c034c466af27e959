package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * The system gallery.
 */
public final class GalleryUtil {
    private GalleryUtil() {
    }

    /** Asks the media scanner to add the picture at path; false when there is no such file. */
    public static boolean galleryAddPic(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        context.sendBroadcast(intent);
        return true;
    }
}
