package com.nd.hy.android.hermes.assist.listener;

import com.nd.hy.android.hermes.assist.view.widget.WheelView;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
