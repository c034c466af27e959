package com.up91.android.exercise.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.nd.hy.android.hermes.assist.listener.ThirdAdListener;
import com.up91.android.exercise.service.model.ad.AdDisplayData;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

/** The banner of a third-party ad: a web page in the layout, hidden until an ad is shown. */
public class AdWebView extends WebView {

    private ThirdAdListener thirdAdListener;

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the ad of the given place: its page (a URL) or its HTML. */
    public void showAd(AdResDealResult result, int adPosition) {
        if (result == null || result.getAdDisplayDataList() == null || result.getAdDisplayDataList().isEmpty()) {
            return;
        }
        AdDisplayData data = result.getAdDisplayDataList().get(0);
        if (result.isHtmlAd()) {
            loadDataWithBaseURL(null, data.getAdUrl(), "text/html", "utf-8", null);
        } else {
            loadUrl(data.getAdUrl());
        }
    }

    /** Hears the shows and clicks of the ad, to report them. */
    public void setiThirdAdListener(ThirdAdListener thirdAdListener) {
        this.thirdAdListener = thirdAdListener;
    }
}
