/*
 * Extends the platform toggle button with a listener that is called only from toggle, which a tap
 * goes through. setToggleState uses setChecked, which skips toggle and so does not notify the
 * listener.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hy.android.hermes.assist.view.listener.OnToggleStateChangeListener;

/**
 * An on/off button. A tap flips it and tells the listener; {@link #setToggleState} sets it quietly.
 */
public class ToggleButton extends android.widget.ToggleButton {

    private OnToggleStateChangeListener listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleStateChangeListener(OnToggleStateChangeListener listener) {
        this.listener = listener;
    }

    public void setToggleState(boolean on) {
        setChecked(on);
    }

    @Override
    public void toggle() {
        super.toggle();
        // The listener receives the state after the flip.
        if (listener != null) {
            listener.onToggleStateChanged(isChecked());
        }
    }
}
