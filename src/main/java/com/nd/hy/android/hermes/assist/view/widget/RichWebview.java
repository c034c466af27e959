package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/**
 * Shows rich text (HTML) fitted to the width, in the colours of the current day/night theme;
 * a single-day view keeps the day colours in both themes.
 */
public class RichWebview extends WebView {

    private boolean singleDay;

    public RichWebview(Context context) {
        super(context);
    }

    public RichWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleDay(boolean singleDay) {
        this.singleDay = singleDay;
    }

    public void loadRichText(String html) {
        boolean day = singleDay || ThemeManager.isDayTheme();
        String page = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>"
                + "img{max-width:100%;height:auto}body{margin:0;word-wrap:break-word;color:"
                + (day ? "#333333;background:#ffffff" : "#999999;background:#1f1f1f") + "}</style></head><body>"
                + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    public void loadContent(String content) {
        loadRichText(content);
    }

    public void setContent(String content) {
        loadRichText(content);
    }
}
