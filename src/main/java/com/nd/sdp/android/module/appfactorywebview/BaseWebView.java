/*
 * Extends WebView so that titles passed to setTitle reach a registered WebViewCallback, and so
 * that each back navigation drops the newly current URL from its redirect map. With no callback
 * set, setTitle neither logs nor forwards the title.
 */
package com.nd.sdp.android.module.appfactorywebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义WebView，向回调透传标题
 */
@Deprecated
public class BaseWebView extends WebView {
    private WebViewCallback callback;

    private Map<String, Object> extras = new HashMap<>();

    private int pageIndex = 0;

    /**
     * Keyed by URL; the only change shown is goBack removing an entry.
     */
    private Map<String, String> redirectUrls = new HashMap<>();

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置回调
     */
    public void setWebViewCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        if (callback != null) {
            Logger.d("BaseWebView", "setTitle : title = " + title);
            callback.onTitleChanged(title);
        }
    }

    @Override
    public void goBack() {
        super.goBack();

        String url = getUrl();

        // A null URL, or one absent from the map, leaves the map unchanged.
        if (redirectUrls.containsKey(url)) {
            redirectUrls.remove(url);
        }
    }
}
