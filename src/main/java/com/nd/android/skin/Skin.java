package com.nd.android.skin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nd.android.skin.callback.SkinCallback;
import com.nd.android.skin.manager.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's skin: the path of a skin package that a {@link SkinConfig} keeps. A path that names no
 * readable file leaves the app's own resources in use. Attached screens are recreated when the
 * skin changes.
 */
public final class Skin {

    private static final List<Skin> ATTACHED = new ArrayList<>();
    private static SkinConfig sConfig;
    private static String sSkinPath;

    private final Activity activity;

    private Skin(Activity activity) {
        this.activity = activity;
    }

    public static void init(Context context, SkinConfig config, SkinCallback callback) {
        sConfig = config;
        SkinManager.getInstance().loadDefault(context);
        load(context, config.getCustomSkinPath(context), callback);
    }

    public static void changeSkin(Context context, String skinPath, SkinCallback callback) {
        if (sConfig != null) {
            sConfig.saveSkinPath(context, skinPath);
        }
        load(context, skinPath, callback);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Skin skin : new ArrayList<>(ATTACHED)) {
                    skin.activity.recreate();
                }
            }
        });
    }

    private static void load(Context context, String skinPath, SkinCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        sSkinPath = skinPath != null && new File(skinPath).canRead() ? skinPath : null;
        if (sSkinPath != null && !SkinManager.getInstance().load(context, sSkinPath)) {
            sSkinPath = null;
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The skin package in use, or null for the app's own resources. */
    public static String getSkinPath() {
        return sSkinPath;
    }

    /** Attaches the screen so that it is recreated when the skin changes. */
    public static Skin attach(Activity activity) {
        synchronized (ATTACHED) {
            for (Skin skin : ATTACHED) {
                if (skin.activity == activity) {
                    return skin;
                }
            }
            Skin skin = new Skin(activity);
            if (activity != null) {
                ATTACHED.add(skin);
            }
            return skin;
        }
    }

    public static Skin getInstance(Activity activity) {
        return attach(activity);
    }

    public void detach() {
        synchronized (ATTACHED) {
            ATTACHED.remove(this);
        }
    }

    /** Sets the view's "src" or "background" from the skin package in use, for the app's resource resId. */
    public void applySkinAttr(Activity activity, android.view.View view, String attr, int resId) {
        if (SkinManager.getInstance().isDefaultSkin()) {
            return;
        }
        android.graphics.drawable.Drawable drawable = SkinManager.getInstance().getResourceManager().getDrawable(resId);
        if ("src".equals(attr) && view instanceof android.widget.ImageView) {
            ((android.widget.ImageView) view).setImageDrawable(drawable);
        } else if ("background".equals(attr)) {
            view.setBackground(drawable);
        }
    }

    public void release() {
        detach();
    }
}
