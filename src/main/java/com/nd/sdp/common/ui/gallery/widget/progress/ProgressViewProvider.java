package com.nd.sdp.common.ui.gallery.widget.progress;

import android.content.Context;
import android.widget.FrameLayout;

/** Makes the gallery pages' progress views; an app names its own in the manifest's meta-data. */
public interface ProgressViewProvider {
    IProgressView get(Context context);

    FrameLayout.LayoutParams getLayoutParams();
}
