/*
 * Pads or offsets a view for the navigation and status bars, chosen by comparing the decor view's
 * height with the real screen height. When the height is still 0, the check is run again later
 * through the view's message queue.
 */
package com.nd.sdp.android.common.ui.gallery.ext.fullscreenpager;

import android.app.Activity;
import android.view.View;

import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.DecorUtils;

class GalleryUtil {
    static void doScreenPaddingMargin(final Activity activity, final View targetView) {
        if (activity.getWindow().getDecorView().getHeight() == 0) {//发现有个别手机会为0
            // The runnable reads the decor height again when it runs.
            targetView.post(new Runnable() {
                @Override
                public void run() {
                    screenPaddingMargin(activity, targetView);
                }
            });
        } else {
            screenPaddingMargin(activity, targetView);
        }
    }

    private static void screenPaddingMargin(Activity activity, View targetView) {
        View window = activity.getWindow().getDecorView();
        final int realHeight = window.getHeight();
        int screenHeight = DecorUtils.getRealScreenSize(activity).y;
        // Example with screen height 1920 and status bar 72: a decor of 1920 gets both changes,
        // 1848 gets only nav-bar padding, and screen minus the nav-bar height gets only the
        // status-bar margin. Any other height is left unchanged.
        if (realHeight == screenHeight) {
            //有虚拟导航栏 并且隐藏了状态栏
            DecorUtils.paddingForNavBar(targetView);
            DecorUtils.marginForStatusBar(targetView);
        } else if (realHeight == screenHeight - DecorUtils.getStatusBarHeight(targetView.getContext())) {
            //有虚拟导航栏 没有隐藏状态栏
            DecorUtils.paddingForNavBar(targetView);
        } else if (realHeight == screenHeight - DecorUtils.getNavigationBarSize(targetView.getContext()).y) {
            //没有虚拟导航栏 隐藏了状态栏
            DecorUtils.marginForStatusBar(targetView);
        }
    }
}
