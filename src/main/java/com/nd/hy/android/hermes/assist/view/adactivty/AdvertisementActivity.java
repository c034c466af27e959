/*
 * Shows a web page in a screen with a title bar, a back button and a loading bar. The start
 * methods put the title, the URL and two flags into the intent under the keys the @Restore fields
 * name. initViews wires the title, the web clients and the back button, then loads the URL. Back
 * presses step through the page history before the screen closes, and the web view is destroyed
 * with the screen.
 */
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * Shows a web page of the app (an ad, a notice, an account page) with its title; the back key
 * goes back in the page first.
 */
public class AdvertisementActivity extends AssistActivity {

    @Restore("title")
    private String title;
    @Restore("url")
    private String url;
    @Restore("need_auth")
    private boolean needAuth;
    @Restore("is_share_all")
    private boolean isShareAll;

    private WebView webView;
    private ProgressBar progressBar;

    public static void start(Context context, String title, String url, boolean needAuth, boolean isShareAll) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("need_auth", needAuth);
        intent.putExtra("is_share_all", isShareAll);
        // Starting an activity from a context that is not an activity, such as an application or
        // service context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(Context context, String title, String url) {
        // Opens the page with both flags false.
        start(context, title, url, false, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Declared final because the chrome client below writes the page's title into it.
        final TextView titleView = findView(R.id.tv_ad_title);
        titleView.setText(title);
        findView(R.id.tv_ad_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressBar = findView(R.id.pb_ad_loading);
        webView = findView(R.id.wv_ad_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The loading bar is visible from page start to page finish, and the chrome client moves
        // its progress value in between.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title shows only when the caller gave no title, either null or
                // empty.
                if (title == null || title.isEmpty()) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // With no URL the web view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the tv_ad_back button land here, so each one goes back a
        // page while the web view has history.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is null if initViews never ran; destroying it before super releases the web view
        // along with the screen.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
