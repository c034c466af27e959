package com.nd.hy.android.hermes.assist.view.listener;

/**
 * Told when the user flips a {@link com.nd.hy.android.hermes.assist.view.widget.ToggleButton}.
 */
public interface OnToggleStateChangeListener {
    void onToggleStateChanged(boolean on);
}
