/*
 * A base activity that follows the current skin. It attaches itself to Skin after creation and
 * detaches on destroy, so a skin change recreates it only while it lives. Each SkinProvider method
 * asks SkinManager whether the default skin is in use. With the default skin, it answers from the
 * activity's own resources and ids. Otherwise, it answers from the skin's resource manager.
 */
package com.nd.android.skin.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nd.android.skin.Skin;
import com.nd.android.skin.core.SkinContext;
import com.nd.android.skin.core.SkinProvider;
import com.nd.android.skin.manager.SkinManager;

/**
 * An activity that follows skin changes: it is attached to the skin while it lives.
 */
public class BaseAppCompatActivity extends AppCompatActivity implements SkinProvider {
    private Skin skin;
    private SkinContext skinContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the styles are in place before any view is inflated.
        applyThemeStyle();
        super.onCreate(savedInstanceState);
        // Attaching again returns the existing entry, so a repeated attach does not add this
        // activity twice.
        skin = Skin.attach(this);
    }

    /**
     * Applies the theme's non-colour styles (fonts...) before the views are made.
     */
    protected void applyThemeStyle() {
    }

    @Override
    protected void onDestroy() {
        if (skin != null) {
            // Detaching stops Skin.changeSkin from calling recreate on a destroyed activity.
            skin.detach();
        }
        super.onDestroy();
    }

    @Override
    public boolean isDefaultSkin() {
        return SkinManager.getInstance().isDefaultSkin();
    }

    @Override
    public int getSkinAttrId(int attrId) {
        // With the default skin, the app's own id is returned unchanged. Otherwise the id is
        // mapped into the skin package.
        return isDefaultSkin() ? attrId : SkinManager.getInstance().getResourceManager().getSkinResId(attrId);
    }

    @Override
    public Context getStyleSource() {
        return isDefaultSkin() ? this : getSkinContext();
    }

    @Override
    public Resources getSkinResources() {
        return isDefaultSkin() ? getResources() : SkinManager.getInstance().getResourceManager().getResources();
    }

    @Override
    public SkinContext getSkinContext() {
        if (skinContext == null) {
            // Made on first use and kept for the activity's life. Its resources follow the skin in
            // use at each call.
            skinContext = new SkinContext(this);
        }
        return skinContext;
    }
}
