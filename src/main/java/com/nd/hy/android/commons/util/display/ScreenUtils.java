package com.nd.hy.android.commons.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The screen's width and height in pixels, in the current orientation. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
