/*
 * Supplies the default progress view: a horizontal ProgressBar running from 0 to 100, laid out 160
 * dp wide and centred in the page's FrameLayout.
 */
package com.nd.sdp.common.ui.gallery.widget.progress;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A determinate horizontal bar centred on the page. */
public class DefaultProgressViewProvider implements ProgressViewProvider {

    @Override
    public IProgressView get(Context context) {
        return new DefaultProgressView(context);
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        // Uses the system's display density rather than the page context's. Example: at density
        // 2.0 the bar is 320 px wide.
        int width = (int) (160 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
        return new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    static class DefaultProgressView extends ProgressBar implements IProgressView {
        DefaultProgressView(Context context) {
            // The defStyleAttr argument gives the bar the platform's horizontal style instead of
            // the default spinner.
            super(context, null, android.R.attr.progressBarStyleHorizontal);
            // With a maximum of 100, callers pass percentages to setProgress.
            setMax(100);
        }
    }
}
