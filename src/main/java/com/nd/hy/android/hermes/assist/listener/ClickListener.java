package com.nd.hy.android.hermes.assist.listener;

import android.view.View;

/** Hears a tap on a view that a list row or an adapter reports (e.g. a video to play). */
public interface ClickListener {
    void onClick(View view);
}
