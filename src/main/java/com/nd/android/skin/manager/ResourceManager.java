package com.nd.android.skin.manager;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Looks resources up in the loaded skin apk, by the type and entry name of the app's resource id;
 * with no skin loaded (or the skin lacking the entry) the app's own resources answer.
 */
public class ResourceManager {
    private final Resources appResources;
    private final Resources skinResources;
    private final String skinPackage;

    ResourceManager(Resources appResources, Resources skinResources, String skinPackage) {
        this.appResources = appResources;
        this.skinResources = skinResources;
        this.skinPackage = skinPackage;
    }

    public boolean isDefaultSkin() {
        return skinResources == null;
    }

    /** The resources that {@link #getSkinResId} ids belong to. */
    public Resources getResources() {
        return isDefaultSkin() ? appResources : skinResources;
    }

    /** The skin's id of the app resource {@code id}, or {@code id} itself without a skin. */
    public int getSkinResId(int id) {
        if (isDefaultSkin()) {
            return id;
        }
        int skinId = skinResources.getIdentifier(appResources.getResourceEntryName(id),
                appResources.getResourceTypeName(id), skinPackage);
        if (skinId == 0) {
            throw new Resources.NotFoundException("skin has no " + appResources.getResourceName(id));
        }
        return skinId;
    }

    private boolean inSkin(int id) {
        if (isDefaultSkin()) {
            return false;
        }
        try {
            getSkinResId(id);
            return true;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    public Drawable getDrawable(int id) {
        return inSkin(id) ? skinResources.getDrawable(getSkinResId(id), null) : appResources.getDrawable(id, null);
    }

    /** A drawable by its entry name, from the skin first. */
    public Drawable getDrawable(String name) {
        int id = isDefaultSkin() ? 0 : skinResources.getIdentifier(name, "drawable", skinPackage);
        if (id != 0) {
            return skinResources.getDrawable(id, null);
        }
        id = appResources.getIdentifier(name, "drawable", appResourcesPackage());
        if (id == 0) {
            throw new Resources.NotFoundException("drawable " + name);
        }
        return appResources.getDrawable(id, null);
    }

    private String appResourcesPackage() {
        return SkinManager.getInstance().getAppPackage();
    }

    public int getColor(int id) {
        return inSkin(id) ? skinResources.getColor(getSkinResId(id), null) : appResources.getColor(id, null);
    }

    public ColorStateList getColorStateList(int id) {
        return inSkin(id) ? skinResources.getColorStateList(getSkinResId(id), null) : appResources.getColorStateList(id, null);
    }

    public int getDimensionPixelSize(int id) {
        return inSkin(id) ? skinResources.getDimensionPixelSize(getSkinResId(id)) : appResources.getDimensionPixelSize(id);
    }
}
