/*
 * The context-based dp conversions all go through DensityUtils, while the two-number ones compute
 * their result directly.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.view.View;

import com.nd.hy.android.commons.util.display.DensityUtils;
import com.nd.hy.android.commons.util.display.ScreenUtils;

/** Pixel conversions and screen measures for views. */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dip2px(float dp, float density) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(float dp, Context context) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static float px2sp(float px, float scaledDensity) {
        // Pixels are divided by the scaled density, so 30px at 1.5 gives 20sp.
        return px / scaledDensity;
    }

    public static int[] getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    /** The height of the status bar above the view's window, in pixels. */
    public static int getStatusBarHeight(View view) {
        android.graphics.Rect frame = new android.graphics.Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // A top of 0 means the frame shows no status bar height, so the system's status_bar_height
        // dimension is tried instead; getIdentifier answers 0 when that is absent, and the result
        // is then 0.
        if (frame.top > 0) {
            return frame.top;
        }
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
