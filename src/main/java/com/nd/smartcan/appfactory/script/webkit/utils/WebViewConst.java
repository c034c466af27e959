package com.nd.smartcan.appfactory.script.webkit.utils;

public final class WebViewConst {

    /** Whether web views use the X5 engine; false falls back to the system web view. */
    public static volatile boolean isUseX5 = true;
    /** The folder, under the app's storage root, of the files that local:// pages name. */
    public static final String FILE_STORAGE_RELATIVE_PATH = "app_factory_web";

    /** The kind of a web view menu item. */
    public enum MenuType {
        BASIC, EXTEND
    }

    private WebViewConst() {
    }
}
