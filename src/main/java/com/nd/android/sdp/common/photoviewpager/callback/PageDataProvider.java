package com.nd.android.sdp.common.photoviewpager.callback;

import android.app.Activity;

/** The host's handling of a page's file: asked before an uncached video is fetched, told when the page goes. */
public interface PageDataProvider {
    void requestAction(Activity activity, PhotoActionCallback callback);

    void release(String key);
}
