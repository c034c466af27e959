/*
 * A context wrapper whose resources come from the skin's resource manager. This holds whenever a
 * non-default skin is loaded; otherwise the wrapped context's own resources are used.
 */
package com.nd.android.skin.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.nd.android.skin.manager.ResourceManager;
import com.nd.android.skin.manager.SkinManager;

/**
 * A context whose resources are those of the current skin.
 */
public class SkinContext extends ContextWrapper {
    public SkinContext(Context base) {
        super(base);
    }

    public ResourceManager getResourceLoader() {
        return SkinManager.getInstance().getResourceManager();
    }

    @Override
    public Resources getResources() {
        // The skin is checked on each call, so a context made before a skin change reflects the
        // new skin.
        return SkinManager.getInstance().isDefaultSkin() ? super.getResources() : getResourceLoader().getResources();
    }
}
