package com.nd.hy.android.web.bridge;

/**
 * Base of the objects a web page of the app calls through JavaScript; each page adds the methods
 * it offers (marked {@code @JavascriptInterface}).
 */
public abstract class AssistJsBridge {

    /** The name the page calls the bridge by. */
    public static final String NAME = "AssistJsBridge";
}
