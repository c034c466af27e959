package com.nd.hy.android.hermes.assist.view.theme;

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;

/** Resolves theme attributes to the resources the current theme gives them. */
public class ThemeUtil {

    /** The resource (drawable, color...) the current theme sets for the attribute; 0 if none. */
    public static int getAttrResId(int attr) {
        return ThemeManager.getThemeResourceId(attr);
    }

    /** The color resource the current theme sets for the attribute; 0 if none. */
    public static int getAttrColorRes(int attr) {
        return ThemeManager.getThemeResourceId(attr);
    }
}
