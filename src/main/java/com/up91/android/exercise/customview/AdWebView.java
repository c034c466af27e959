package com.up91.android.exercise.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The banner of a third-party ad: a web page in the layout, hidden until an ad is shown. */
public class AdWebView extends WebView {

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
