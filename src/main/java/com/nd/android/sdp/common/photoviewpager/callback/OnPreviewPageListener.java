package com.nd.android.sdp.common.photoviewpager.callback;

import android.view.View;

/** Told once the viewer's root view exists, so the host can add its own title and bottom bars to it. */
public interface OnPreviewPageListener {
    void onViewCreated(View rootView);
}
