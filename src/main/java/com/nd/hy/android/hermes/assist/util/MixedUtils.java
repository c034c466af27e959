/*
 * Pairs a dp-to-pixel conversion with a screen-size lookup, both handed to the commons display
 * utilities DensityUtils and ScreenUtils.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;

public class MixedUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenDimention(Context context) {
        return ScreenUtils.getScreenSize(context);
    }
}
