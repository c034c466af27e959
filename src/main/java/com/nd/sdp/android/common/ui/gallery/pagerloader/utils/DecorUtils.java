/*
 * Computes the system bars' sizes from the default display and a platform dimension resource. It
 * then adds them to a view's bottom padding, bottom margin or top margin. Each call adds to the
 * current value, so applying one twice doubles the offset.
 */
package com.nd.sdp.android.common.ui.gallery.pagerloader.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/** The system bars' sizes, and room made for them around a view. */
public final class DecorUtils {
    private DecorUtils() {
    }

    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    /** The navigation bar's size: its height below the screen in y, its width beside it in x. */
    public static Point getNavigationBarSize(Context context) {
        Point usable = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(usable);
        Point real = getRealScreenSize(context);
        // Example: a real size of 1080x2340 and a usable size of 1080x2214 give (0, 126), a
        // 126-pixel bar below the screen. A bar beside a landscape screen shows up in x instead.
        return new Point(real.x - usable.x, real.y - usable.y);
    }

    public static void paddingForNavBar(View view) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                view.getPaddingBottom() + getNavigationBarSize(view.getContext()).y);
    }

    public static void marginForNavBar(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Throws if the view has no layout params or they are not MarginLayoutParams.
        params.bottomMargin += getNavigationBarSize(view.getContext()).y;
        // Setting the mutated params back makes the view lay out again with the new margin.
        view.setLayoutParams(params);
    }

    public static void marginForStatusBar(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin += getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    private static int dimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the platform has no such resource, and the height is then
        // 0.
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
