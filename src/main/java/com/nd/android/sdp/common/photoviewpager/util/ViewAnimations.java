/*
 * Fades a view in from transparent while it grows from 80% to full size over 300 ms.
 */
package com.nd.android.sdp.common.photoviewpager.util;

import android.view.View;

/** The entry animation of a page's image. */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    public static void animate(View view) {
        // The start values are set before the animation, so the view never shows at full size
        // first.
        view.setAlpha(0f);
        view.setScaleX(0.8f);
        view.setScaleY(0.8f);
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
