/*
 * Holds one web view menu entry as plain fields that the setters fill and the interface getters
 * read back. Nothing is checked or derived, so each value, null included, comes back exactly as it
 * was last set. The class reads back three of its values through the interface getters: the id,
 * the icon and the icon resource name.
 */
package com.nd.smartcan.appfactory.script.common;

import android.graphics.drawable.Drawable;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItemWithIcon;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

/** A web view menu item that a component registered through an event. */
public class MenuBean implements IWebViewMenuItemWithIcon {

    private String mMenuId;
    private String mMenuName;
    private String mMenuNameResourceId;
    private String mOnClickEventName;
    private String mOnCallbackName;
    private String mExtendMsg;
    private WebViewConst.MenuType mType;
    /**
     * The drawable and the resource name are set independently, and neither is filled from the
     * other, so a caller may set either one or both.
     */
    private Drawable mMenuIcon;
    private String mMenuIconResName;

    @Override
    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public void setMenuName(String menuName) {
        mMenuName = menuName;
    }

    public void setMenuNameResourceId(String menuNameResourceId) {
        mMenuNameResourceId = menuNameResourceId;
    }

    public void setOnClickEventName(String onClickEventName) {
        mOnClickEventName = onClickEventName;
    }

    public void setOnCallbackName(String onCallbackName) {
        mOnCallbackName = onCallbackName;
    }

    public void setExtendMsg(String extendMsg) {
        mExtendMsg = extendMsg;
    }

    public void setType(WebViewConst.MenuType type) {
        mType = type;
    }

    @Override
    public Drawable getMenuIcon() {
        return mMenuIcon;
    }

    public void setMenuIcon(Drawable menuIcon) {
        mMenuIcon = menuIcon;
    }

    @Override
    public String getMenuIconResName() {
        return mMenuIconResName;
    }

    public void setMenuIconResName(String menuIconResName) {
        mMenuIconResName = menuIconResName;
    }
}
