package com.nd.hy.android.video.core.system;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness of a screen's window, 0 to 255 as the system setting counts it. A window that has
 * set none shows the system's brightness.
 */
public enum Brightness {
    INSTANCE;

    private static final int MIN = 1;
    private static final int MAX = 255;

    public int getMinValue() {
        return MIN;
    }

    public int getMaxValue() {
        return MAX;
    }

    public int getBrightness(Activity activity) {
        float value = activity.getWindow().getAttributes().screenBrightness;
        if (value >= 0) {
            return Math.round(value * MAX);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, MAX / 2);
    }

    /** Sets this window's brightness only; the system setting stays as it is. */
    public void setBrightness(Activity activity, int value) {
        int v = Math.max(MIN, Math.min(value, MAX));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = v / (float) MAX;
        activity.getWindow().setAttributes(params);
    }
}
