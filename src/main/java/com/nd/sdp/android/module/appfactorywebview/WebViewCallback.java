package com.nd.sdp.android.module.appfactorywebview;

/**
 * 定义webview的标题回调
 */
@Deprecated
public interface WebViewCallback {
    /**
     * 当前页面的title发生变化
     * @param title 当前页面的title
     */
    void onTitleChanged(final String title);
}
