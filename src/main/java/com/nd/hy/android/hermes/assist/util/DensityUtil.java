/*
 * Converts density-independent pixels to pixels for a context by handing the work to DensityUtils.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.commons.util.display.DensityUtils;

public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }
}
