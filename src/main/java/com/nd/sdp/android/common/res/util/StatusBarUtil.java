/*
 * Sets the status bar colour of an activity's window from a colour resource.
 */
package com.nd.sdp.android.common.res.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色
 */
public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /**
     * 以颜色资源设置状态栏颜色，资源id为0时保持主题的颜色
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorResId) {
        if (activity == null || colorResId == 0) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system-bar background drawing turned on, or the
        // window ignores the colour set below.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorResId));
    }
}
