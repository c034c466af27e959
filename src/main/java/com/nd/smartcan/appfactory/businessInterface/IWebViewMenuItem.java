package com.nd.smartcan.appfactory.businessInterface;

import android.graphics.drawable.Drawable;

/** A menu entry added to the web view's menu. */
public interface IWebViewMenuItem {
    String getMenuId();

    Drawable getMenuIcon();
}
