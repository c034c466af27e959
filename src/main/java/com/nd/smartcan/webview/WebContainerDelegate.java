package com.nd.smartcan.webview;

import android.app.Activity;
import android.view.View;

/**
 * The web view of a container activity: the X5 web view when {@code useX5}, else the system one.
 * Made once after the X5 core starts, it warms the engine up.
 */
public class WebContainerDelegate {

    private View mWebView;

    public WebContainerDelegate(Activity activity, boolean useX5) {
        mWebView = useX5 ? new com.tencent.smtt.sdk.WebView(activity) : new android.webkit.WebView(activity);
    }

    public View getWebView() {
        return mWebView;
    }

    /** Releases the web view when its activity goes. */
    public void onActivityDestory() {
        if (mWebView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) mWebView).destroy();
        } else if (mWebView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) mWebView).destroy();
        }
        mWebView = null;
    }
}
