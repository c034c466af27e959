package com.nd.android.sdp.common.photoviewpager.callback;

import android.graphics.Bitmap;

/** Takes a bitmap that is already in memory, shown when the page's own image cannot be loaded. */
public interface BitmapReceiver {
    void setBitmap(Bitmap bitmap);
}
