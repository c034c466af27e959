package com.nd.hy.android.reader.image.widget.listener;

/** A page that follows the zoom another page broadcasts. */
public interface ScaleSyncListener {
    void onScaleChanged(int page, float scale);
}
