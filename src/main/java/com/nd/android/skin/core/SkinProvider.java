package com.nd.android.skin.core;

import android.content.Context;
import android.content.res.Resources;

/**
 * A screen that shows the current skin.
 */
public interface SkinProvider {
    boolean isDefaultSkin();

    /** The skin's id of an attribute of the app. */
    int getSkinAttrId(int attrId);

    /** Where skinned styles and attributes are resolved. */
    Context getStyleSource();

    Resources getSkinResources();

    SkinContext getSkinContext();
}
