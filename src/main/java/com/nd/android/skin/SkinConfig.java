package com.nd.android.skin;

import android.content.Context;

/** Where the chosen skin package is kept. */
public abstract class SkinConfig {

    public abstract String getCustomSkinPath(Context context);

    public abstract boolean saveSkinPath(Context context, String path);
}
