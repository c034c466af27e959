/*
 * Reads the display's pixel size and decides once per process whether the device is a tablet,
 * caching that decision in a static field.
 */
package com.nd.up91.module.exercise.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    /** 屏幕尺寸分类 */
    private static int screenType;

    /** 得到屏幕的分辩率 */
    public static int[] getScreenSize(Context mContext) {
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int[] size = new int[2];
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { // Honeycomb 3.2 13 版本后 获取分辩率的方法
            Point outSize = new Point();
            display.getSize(outSize);
            size[0] = outSize.x;
            size[1] = outSize.y;
        } else { // 3.2之前的版本
            size[0] = display.getWidth();
            size[1] = display.getHeight();
        }
        return size;
    }

    /** 判断是否是平板设备 */
    public static boolean isTablet(Activity context) {
        // screenType 0 means not yet computed, 1 means tablet and -1 means not a tablet; once it
        // is set, later calls return it without measuring again, whatever activity they pass.
        switch (screenType) {
            case 0 :
                //做计算
                break;
            case -1 :
                return false;
            case 1 :
                return true;
        }

        // Diagonal in inches is the pixel diagonal over density * 160; e.g. 1200x1920 at density 2
        // gives about 2264 / 320 = 7.1 inches, and 6 or more counts as a tablet.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonal = Math.sqrt(x + y);
        double screenInches = diagonal / (dm.density * 160.0f);
        if (screenInches >= 6.0) {
            screenType = 1;
            return true;
        }

        screenType = -1;
        return false;
    }
}
