package com.nd.smartcan.appfactory.businessInterface;

/** A web view menu entry whose icon is a skin resource, found by name. */
public interface IWebViewMenuItemWithIcon extends IWebViewMenuItem {
    String getMenuIconResName();
}
