/*
 * Unit conversion for layout sizes.
 */
package com.nd.sdp.android.common.res.utils;

import android.content.Context;

/**
 * 通用资源工具
 */
public final class CommonResUtils {
    private CommonResUtils() {
    }

    /** dp 转 px（四舍五入） */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds half up for positive values: 3 dp at density 1.5 gives 4.5 + 0.5 = 5
        // px.
        return (int) (dpValue * scale + 0.5f);
    }
}
