/*
 * Keeps one process-wide ResourceManager, which either uses the app's own resources or reads a
 * skin apk's resources through a new AssetManager. loadDefault or a successful load must run
 * before getResourceManager. Each of them replaces the manager, and both are synchronized so they
 * don't interleave. ResourceManager reads the app package name back through getAppPackage.
 */
package com.nd.android.skin.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.nd.android.skin.util.ApkPackageUtil;

import java.io.File;

/**
 * Holds the resources of the current skin: a skin is an apk whose resources keep the app's names.
 */
public final class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();

    private Context appContext;
    private ResourceManager resourceManager;

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    String getAppPackage() {
        return appContext == null ? null : appContext.getPackageName();
    }

    public ResourceManager getResourceManager() {
        // Neither loadDefault nor a successful load has run yet.
        if (resourceManager == null) {
            throw new Resources.NotFoundException("skin is not initialized");
        }
        return resourceManager;
    }

    public boolean isDefaultSkin() {
        // Before any load this reports the default skin rather than throwing.
        return resourceManager == null || resourceManager.isDefaultSkin();
    }

    /** Uses the app's own resources. */
    public synchronized void loadDefault(Context context) {
        appContext = context.getApplicationContext();
        resourceManager = new ResourceManager(appContext.getResources(), null, null);
    }

    /**
     * Loads the skin apk at {@code path}; returns false (keeping the current skin) when there is
     * no readable apk there.
     */
    public synchronized boolean load(Context context, String path) {
        // This is set before the path is checked, so even a failed load leaves the app package
        // known.
        appContext = context.getApplicationContext();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            // The file exists but could not be parsed as an apk.
            if (info == null) {
                return false;
            }
            AssetManager assets = AssetManager.class.newInstance();
            // addAssetPath is reached by reflection, after which the AssetManager reads the apk's
            // resource table.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, path);
            Resources app = appContext.getResources();
            // The app's display metrics and configuration make density and locale qualifiers
            // resolve in the skin as they do in the app.
            Resources skin = new Resources(assets, app.getDisplayMetrics(), app.getConfiguration());
            resourceManager = new ResourceManager(app, skin, ApkPackageUtil.getArchivePackageName(appContext, path));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
