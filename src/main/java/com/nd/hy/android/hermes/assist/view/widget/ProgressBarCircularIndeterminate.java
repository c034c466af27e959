/*
 * Wraps the platform's indeterminate progress bar. All six show and hide methods only change
 * visibility, and GONE also gives up its layout space.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A round, endless loading spinner: it spins while shown.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        // Passing the platform progressBarStyle attribute gives the round spinner look, and
        // indeterminate mode makes it spin without a value.
        super(context, attrs, android.R.attr.progressBarStyle);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void start() {
        show();
    }

    public void stop() {
        hide();
    }

    public void startLoading() {
        show();
    }

    public void stopLoading() {
        hide();
    }
}
