/*
 * Static helpers that show or hide the system bars by setting decor view flags. On API levels
 * below 14 both methods return at once, and failures are printed, not thrown.
 */
package com.nd.hy.android.video.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * SystemUI 强制显示与隐藏.
 *
 */
public class SystemUiUtil {

    public static void showSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        try {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag hideSystemUi set.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        try {
            // Hiding the navigation bar alone lasts only until the next touch; from KitKat the
            // immersive flag keeps it hidden until the user swipes from the edge.
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(uiOption);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
