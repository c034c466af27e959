package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/** dp to px and the screen size, for the html images of questions. */
public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxFloat(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** {width, height} in px. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
