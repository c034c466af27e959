/*
 * Converts dp to pixels and dimension resources to sp for the current display.
 */
package com.nd.sdp.commonfeatures.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UcComponentUtils {
    private UcComponentUtils() {
    }

    public static int dpToPx(Context context, int dp) {
        // Example: 24 dp at density 2.75 is 66 px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A dimension resource in sp, as TextView.setTextSize takes it. */
    public static float getDimensionInSp(Context context, int dimenResId) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // getDimension returns pixels; dividing by scaledDensity gives sp. Example: 42 px at
        // scaledDensity 3.0 is 14 sp.
        return context.getResources().getDimension(dimenResId) / metrics.scaledDensity;
    }
}
