/*
 * Full-screen dialog that shows AppConfig.WEIBO_URL in a WebView, under a header titled "微博" and a
 * back button that dismisses it. onCreateView inflates the layout and wires the views, the button
 * and the WebView in that order, so every field is set before it is used.
 */
package com.hy.up91.android.edu.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hy.up91.android.edu.base.constants.AppConfig;
import com.up591.android.R;

/**
 * 微博
 */

public class WeiboDialog extends DialogFragment {

    private WebView webView;
    private ImageButton backButton;
    private TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a transparent full-screen theme instead of the usual dialog frame.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_weibo, container, false);
        initViews(view);
        bindBackButton();
        setupWebView();
        return view;
    }

    private void initViews(View view) {
        backButton = (ImageButton) view.findViewById(R.id.ib_left);
        titleText = (TextView) view.findViewById(R.id.tv_header_title);
        titleText.setText("微博");
        webView = (WebView) view.findViewById(R.id.web);
    }

    private void bindBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript is switched on for the loaded page.
        settings.setJavaScriptEnabled(true);
        // 加载html
        webView.loadUrl(AppConfig.WEIBO_URL);
        // Every link is loaded in this same WebView, and returning true marks the navigation as
        // handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
