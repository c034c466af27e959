/*
 * Resource lookups that try the active skin through SkinManager first and, in the overloads taking
 * a Context or Resources, fall back to the app's own resources. Only Resources.NotFoundException
 * is caught and printed; other exceptions propagate. When nothing is found, drawables, color state
 * lists and bitmaps come back null, colors come back 0, and getSkinResId returns its input id.
 */
package com.nd.sdp.android.common.res.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.nd.android.skin.manager.SkinManager;

/**
 * 换肤资源加载机制
 */
public final class SkinResources {

    /**
     * 用资源id直接对图片进行取值
     */
    public static Drawable getDrawable(@DrawableRes int id) {
        Drawable result = null;
        try {
            result = SkinManager.getInstance().getResourceManager().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Drawable drawable = getDrawable(id);
        // Fallback runs only when the skin gave null and a context is present; a null context just
        // returns the skin result.
        if (drawable == null && context != null) {
            try {
                drawable = ContextCompat.getDrawable(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    public static Drawable getDrawable(String resourceName) {
        Drawable drawable = null;
        // Null or empty names skip the lookup and return null.
        if (!TextUtils.isEmpty(resourceName)) {
            try {
                drawable = SkinManager.getInstance().getResourceManager().getDrawable(resourceName);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /**
     * 用缺省资源id对颜色值进行取值
     */
    public static int getColor(@ColorRes int id) {
        // 0 doubles as the not-found value here.
        int result = 0;
        try {
            result = SkinManager.getInstance().getResourceManager().getColor(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getColor(Context context, @ColorRes int id) {
        int color = getColor(id);
        // A skin color of exactly 0, which is also fully transparent black, counts as missing and
        // is replaced by the context's color.
        if (color == 0 && context != null) {
            try {
                color = ContextCompat.getColor(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    public static ColorStateList getColorStateList(@ColorRes int id) {
        ColorStateList colorStateList = null;
        try {
            colorStateList = SkinManager.getInstance().getResourceManager().getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return colorStateList;
    }

    public static ColorStateList getColorStateList(Context context, @ColorRes int id) {
        ColorStateList colorStateList = getColorStateList(id);
        // Same order as getDrawable: skin first, then the context.
        if (colorStateList == null && context != null) {
            try {
                colorStateList = ContextCompat.getColorStateList(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return colorStateList;
    }

    /**
     * 用缺省的资源id得到换肤包中的资源id
     *
     * @return 换肤包中的资源id，出错时返回原id
     */
    public static int getSkinResId(int id) {
        try {
            // The parameter is overwritten only on success, so a failure returns the original id.
            id = SkinManager.getInstance().getResourceManager().getSkinResId(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 通过id来得到一个bitmap，先从换肤资源中取，失败再从传入的Resources中取
     */
    public static Bitmap getBitmap(Resources res, @DrawableRes int id) {
        Bitmap bitmap = null;

        try {
            // The mapped id belongs to the skin's Resources, so it is decoded against those rather
            // than against res.
            int resourceId = SkinResources.getSkinResId(id);
            SkinManager skinManager = SkinManager.getInstance();
            Resources resources = skinManager.getResourceManager().getResources();
            bitmap = BitmapFactory.decodeResource(resources, resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // decodeResource can also return null without throwing; either case triggers this
        // fallback, which uses the original id with the caller's Resources.
        if (bitmap == null && res != null) {
            try {
                bitmap = BitmapFactory.decodeResource(res, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
