package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.net.Uri;

public final class Utils {
    private Utils() {
    }

    /** A new file Uri for a cropped or saved picture. */
    public static Uri getSaveUri(Context context) {
        return PickerUtils.createCropUri(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
