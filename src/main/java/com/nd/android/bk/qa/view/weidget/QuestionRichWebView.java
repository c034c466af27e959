package com.nd.android.bk.qa.view.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows the HTML of a question or of its answer, its pictures fitted to the width.
 */
public class QuestionRichWebView extends WebView {

    public QuestionRichWebView(Context context) {
        super(context);
    }

    public QuestionRichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichContent(String html) {
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<style>img{max-width:100%;height:auto}body{margin:0;word-wrap:break-word}</style></head><body>"
                + html + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
