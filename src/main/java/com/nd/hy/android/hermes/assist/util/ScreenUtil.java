package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.commons.util.display.ScreenUtils;

public class ScreenUtil {

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }
}
