/*
 * Routes resource lookups through one shared IResource held in a static field, and falls back to
 * the app's own Resources when that lookup misses. Covered resources are colors, color state
 * lists, dimensions, drawables, bitmaps, arrays, typed arrays, attribute ids and resource ids.
 * init installs the shared holder once: it prefers a SkinLoaderResource created by reflection and
 * otherwise builds a NativeResource over the given Context, while setSkinManager can replace the
 * holder at any time. Most resource kinds have four entry points: by id or by name through the
 * holder alone, and by id or by name with a Context. In the Context forms a miss (0, null or a
 * caught NotFoundException) is retried against the Context's resources, and a name is first turned
 * into an id with getIdentifier in the Context's package. Until a holder other than EmptyResource
 * is installed, getSkinManager throws IllegalStateException, which none of the catch blocks here
 * handle.
 */
package com.nd.sdp.android.common.res.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Static facade over the shared holder. The field starts as an EmptyResource instance, not null,
 * and getSkinManager recognises that instance by its exact class.
 */
@Deprecated
public final class CommonSkinUtils {

    //全局变量
    private static IResource sSkinManager = new EmptyResource();

    /** @see BitmapFactory#decodeResource(Resources, int) */
    public static Bitmap decodeResource(Resources res, @AnyRes int id) {

        // The holder is asked first. Only a NotFoundException from it leads to BitmapFactory on
        // the caller's Resources, and any exception there is printed and turns into null.
        try {
            return getSkinManager().decodeResource(res, id);
        } catch (Resources.NotFoundException e) {
            try {
                return BitmapFactory.decodeResource(res, id);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /** 获取自定义属性ID */
    public static int getAttrIdentifier (@AttrRes int resId) {
        // A holder miss returns the input id unchanged, not 0, so with no mapping the caller gets
        // back the id it passed.
        try {
            return getSkinManager().getAttrIdentifier(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return resId;
    }
    /** 获取属性ID */
    public static int getAttrIdentifier (Context context, String name) {
        // A null or empty name gives 0 before the holder is touched.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // The holder resolves the name first, and only a result of 0 triggers the package lookup
        // below.
        int resId = getAttrIdentifier(name);

        if (resId == 0 && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // getIdentifier gives 0 when the package has no attr of this name. The id then
                // goes to the int overload, which returns it unchanged if the holder throws
                // NotFoundException. Example: the holder has no mapping for a name that the
                // package defines as 0x7f040010, so the result is 0x7f040010.
                int resourceId = resources.getIdentifier(name, "attr", packageName);
                resId = getAttrIdentifier(resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return resId;
    }
    /** 获取自定义属性ID */
    public static int getAttrIdentifier(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            // A NotFoundException is printed and mapped to 0, the same value returned for an empty
            // name.
            return getSkinManager().getAttrIdentifier(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /** @see Resources#getColor(int) */
    public static int getColor(@ColorRes int resId) {
        try {
            // A miss gives 0, which is also the real color 0x00000000 (fully transparent black),
            // so the Context overloads cannot tell that color from a miss.
            return getSkinManager().getColor(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** @see Resources#getColor(int) */
    public static int getColor(Context context, @ColorRes int id) {
        int color = getColor(id);
        // Zero is the miss marker, so a color that really is 0x00000000 is read a second time with
        // the same id through ContextCompat, using the given Context.
        if (color == 0 && context != null) {
            try {
                color = ContextCompat.getColor(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return color;
    }

    /** @see Resources#getColor(int) */
    public static int getColor (Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        // The name goes to the holder first, and the package lookup runs only when that gives 0.
        int color = getColor(name);

        if (color == 0 && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // The id is 0 when the package has no color of this name. It goes through the id
                // overload, so the holder gets a second try by id before ContextCompat. An id of 0
                // makes both steps throw NotFoundException inside that overload, and the result
                // stays 0.
                int resourceId = resources.getIdentifier(name, "color", packageName);

                color = getColor(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return color;
    }
    /** @see Resources#getColor(int) */
    public static int getColor(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return getSkinManager().getColor(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** @see Resources#getColorStateList(int) */
    public static ColorStateList getColorStateList(@ColorRes int id) {
        try {
            // A null from the holder and a caught NotFoundException both end as null, which the
            // Context overloads treat as a miss.
            return getSkinManager().getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** @see Resources#getColorStateList(int) */
    public static ColorStateList getColorStateList(Context context, @ColorRes int id) {

        ColorStateList colorStateList = getColorStateList(id);

        // A null from the holder, or any failure it caught, sends the same id to ContextCompat
        // with the given Context.
        if (colorStateList == null && context != null) {
            try {
                colorStateList = ContextCompat.getColorStateList(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return colorStateList;
    }

    /** @see Resources#getColorStateList(int) */
    public static ColorStateList getColorStateList(Context context,  String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        ColorStateList colorStateList = getColorStateList(name);

        if (colorStateList == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Color state lists are color resources, so the name is looked up under the
                // "color" type, as getColor does.
                int resourceId = resources.getIdentifier(name, "color", packageName);
                colorStateList = getColorStateList(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return colorStateList;
    }
    /** @see Resources#getColorStateList(int) */
    public static ColorStateList getColorStateList(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Holder only. An empty name or a NotFoundException gives null without any Context
            // fallback.
            return getSkinManager().getColorStateList(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** @see Resources#getDimension(int) */
    public static float getDimension(@DimenRes int resId) {
        try {
            // The holder's float dimension in pixels, or 0 on a NotFoundException.
            return getSkinManager().getDimension(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /** @see Resources#getDimension(int) */
    public static float getDimension(Context context, @DimenRes int resId) {
        float dimension = getDimension(resId);

        // The miss test is an exact float compare with 0, so a dimension that really is zero is
        // read again from the Context's Resources with the same id.
        if (dimension == 0 && context != null) {
            try {
                dimension = context.getResources().getDimension(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return dimension;
    }

    /** @see Resources#getDimension(int) */
    public static float getDimension(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return 0;
        }

        float dimension = getDimension(name);

        if (dimension == 0 && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // The name is looked up under the "dimen" type, and an unknown name gives id 0,
                // which fails inside the id overload and leaves 0.
                int resourceId = resources.getIdentifier(name, "dimen", packageName);

                dimension = getDimension(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return dimension;
    }
    /** @see Resources#getDimension(int) */
    public static float getDimension(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return getSkinManager().getDimension(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** @see Resources#getDimensionPixelSize(int) */
    public static int getDimensionPixelSize(@DimenRes int resId) {
        try {
            // The holder's whole-pixel size, or 0 on a NotFoundException. The Context overload
            // treats 0 as a miss.
            return getSkinManager().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /** @see Resources#getDimensionPixelSize(int) */
    public static int getDimensionPixelSize (Context context, @DimenRes int resId) {

        int dimension = getDimensionPixelSize(resId);

        // As with getDimension, an exact 0 from the holder sends the same id to the Context's
        // Resources.
        if (dimension == 0 && context != null) {
            try {
                dimension = context.getResources().getDimensionPixelSize(resId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return dimension;
    }

    /** @see Resources#getDimensionPixelSize(int) */
    public static int getDimensionPixelSize(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        int dimension = getDimensionPixelSize(name);

        if (dimension == 0 && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Both dimension forms share the "dimen" type, so a name resolves to the same id
                // here as in getDimension.
                int resourceId = resources.getIdentifier(name, "dimen", packageName);

                dimension = getDimensionPixelSize(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return dimension;
    }

    /** @see Resources#getDimensionPixelSize(int) */
    public static int getDimensionPixelSize(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        try {
            return getSkinManager().getDimensionPixelSize(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /** @see Resources#getDrawable(int, Resources.Theme) */
    public static Drawable getDrawable(@DrawableRes int id) {
        try {
            // The holder's drawable, or null on a NotFoundException.
            return getSkinManager().getDrawable(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** @see Resources#getDrawable(int, Resources.Theme) */
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Drawable drawable =  getDrawable(id);
        // The ContextCompat fallback runs when the holder gives null or caught a
        // NotFoundException.
        if (drawable == null && context != null) {
            try {
                drawable = ContextCompat.getDrawable(context, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    /** @see Resources#getDrawable(int, Resources.Theme) */
    public static Drawable getDrawable(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        Drawable drawable =  getDrawable(name);
        if (drawable == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Only the "drawable" type is searched, so a name that exists only under another
                // type, such as mipmap, resolves to 0 and the result stays null.
                int resourceId = resources.getIdentifier(name, "drawable", packageName);
                drawable = getDrawable(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }
    /**
     * @see Resources#getDrawable(int, Resources.Theme)
     */
    public static Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getSkinManager().getDrawable(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** @see Resources#getIntArray(int) */
    public static int[] getIntArray(@ArrayRes int id) {
        try {
            // The holder's int array, or null on a NotFoundException.
            return getSkinManager().getIntArray(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
    /** @see Resources#getIntArray(int) */
    public static int[] getIntArray(Context context, @ArrayRes int id) {
        int[] array = getIntArray(id);

        // A null array from the holder sends the same id to the Context's Resources.
        if (array == null && context != null) {
            try {
               array = context.getResources().getIntArray(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /** @see Resources#getIntArray(int) */
    public static int[] getIntArray (Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        int[] array = getIntArray(name);

        if (array == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // The int, string, text and typed array lookups all use the "array" type, so a
                // name resolves to whichever array resource carries it.
                int resourceId = resources.getIdentifier(name, "array", packageName);
                array = getIntArray(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /** @see Resources#getIntArray(int) */
    public static int[] getIntArray (String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getSkinManager().getIntArray(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getResourceId(@IdRes int id) {
        try {
            // Maps an id through the holder. On a NotFoundException the same id comes back, so
            // with no mapping the call is the identity. There is no Context or name form of this
            // lookup.
            return getSkinManager().getResourceId(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Guard used by every lookup in this class. A null holder, or one whose class equals
     * EmptyResource exactly, throws IllegalStateException. That is not a NotFoundException, so it
     * escapes the callers' catch blocks. A subclass of EmptyResource passes because the class is
     * compared by equality.
     */
    public static IResource getSkinManager() {
        if (null == sSkinManager ||
                sSkinManager.getClass().equals(EmptyResource.class)) {
            throw new IllegalStateException("CommonSkinUtils is uninitialized!");
        }
        return sSkinManager;
    }

    /** @see Resources#getStringArray(int) */
    @Nullable
    public static String[] getStringArray(@ArrayRes int id) {

        try {
            // The holder's string array, or null on a NotFoundException.
            return getSkinManager().getStringArray(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /** @see Resources#getStringArray(int) */
    @Nullable
    public static String[] getStringArray(Context context, @ArrayRes int id) {

        String[] array = getStringArray(id);

        // A null from the holder sends the same id to the Context's Resources.
        if (array == null && context != null) {
            try {
                array =  context.getResources().getStringArray(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /** @see Resources#getStringArray(int) */
    @Nullable
    public static String[] getStringArray(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        String[] array = getStringArray(name);

        if (array == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // The name resolves under the "array" type and then runs the id-with-Context path.
                // That path asks the holder again by id before the Context.
                int resourceId = resources.getIdentifier(name, "array", packageName);
                array = getStringArray(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /** @see Resources#getStringArray(int) */
    @Nullable
    public static String[] getStringArray(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getSkinManager().getStringArray(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @see Resources#getTextArray(int)
     */
    @Nullable
    public static CharSequence[] getTextArray(@ArrayRes int id) {

        try {
            // The holder's styled text array, or null on a NotFoundException.
            return getSkinManager().getTextArray(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @see Resources#getTextArray(int)
     */
    @Nullable
    public static CharSequence[] getTextArray(Context context, @ArrayRes int id) {

        CharSequence[] array = getTextArray(id);

        // The fallback reads the same id with the Context's Resources, keeping any styling spans
        // in the CharSequence items.
        if (array == null && context != null) {
            try {
                array =  context.getResources().getTextArray(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Empty name gives null. Otherwise the holder is asked by name, then the package's "array" id
     * goes through the id-with-Context overload.
     */
    @Nullable
    public static CharSequence[] getTextArray(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        CharSequence[] array = getTextArray(name);

        if (array == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                int resourceId = resources.getIdentifier(name, "array", packageName);
                array = getTextArray(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Holder only. An empty name or a NotFoundException gives null without a Context fallback.
     */
    @Nullable
    public static CharSequence[] getTextArray(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getSkinManager().getTextArray(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Installs the shared holder once. The first check skips the lock when a holder is already
     * set, and the second check inside the lock keeps two threads from both creating one. A holder
     * already installed by setSkinManager is left in place.
     */
    public static void init(Context context) {

        if (null == sSkinManager ||
                sSkinManager.getClass().equals(EmptyResource.class)) {

            synchronized (CommonSkinUtils.class) {

                if (null == sSkinManager ||
                        sSkinManager.getClass().equals(EmptyResource.class)) {
                    try {
                        // The class is loaded by name, so nothing here refers to it directly. Any
                        // failure is printed and leaves the holder unchanged: a missing class, no
                        // usable no-arg constructor, or a type that is not an IResource.
                        Class<?> clazz = Class.forName("com.nd.sdp.android.common.res.lifecycle.SkinLoaderResource");
                        if (null != clazz) {
                            sSkinManager = (IResource) clazz.newInstance();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (null == sSkinManager ||
                        sSkinManager.getClass().equals(EmptyResource.class)) {
                    // Reached when reflection did not install a holder. The context must be
                    // non-null here, because the NativeResource constructor reads its Resources
                    // and package name.
                    sSkinManager = new NativeResource(context);
                }
            }

        }
    }

    /**
     * @see Resources#obtainTypedArray(int)
     */
    @Nullable
    public static TypedArray obtainTypedArray(@ArrayRes int id) {

        try {
            // The holder's TypedArray, or null on a NotFoundException. A returned TypedArray
            // should be recycled by the caller once read.
            return getSkinManager().obtainTypedArray(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @see Resources#obtainTypedArray(int)
     */
    @Nullable
    public static TypedArray obtainTypedArray(Context context, @ArrayRes int id) {

        TypedArray array = obtainTypedArray(id);

        // A null from the holder sends the same id to Context Resources.obtainTypedArray. The
        // caller owns the result and must recycle it.
        if (array == null && context != null) {
            try {
                array =  context.getResources().obtainTypedArray(id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Empty name gives null. Otherwise the holder is asked by name, then the package's "array" id
     * goes through the id-with-Context overload.
     */
    @Nullable
    public static TypedArray obtainTypedArray(Context context, String name) {

        if (TextUtils.isEmpty(name)) {
            return null;
        }

        TypedArray array = obtainTypedArray(name);

        if (array == null && context != null) {
            try {
                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                int resourceId = resources.getIdentifier(name, "array", packageName);
                array = obtainTypedArray(context, resourceId);//get from native
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return array;
    }

    /**
     * Holder only. An empty name or a NotFoundException gives null without a Context fallback.
     */
    @Nullable
    public static TypedArray obtainTypedArray(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return getSkinManager().obtainTypedArray(name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Replaces the holder with no checks. Passing null or an EmptyResource makes every lookup
     * throw IllegalStateException until another holder is installed, and a call to init then
     * installs a new one.
     */
    public static void setSkinManager(IResource skinManager) {
        sSkinManager = skinManager;
    }

    /**
     * Placeholder IResource and the field's initial value. getSkinManager treats an instance of
     * exactly this class as uninitialized.
     */
    public static class EmptyResource implements IResource {



        /**
         * Each method throws NotFoundException, the exception type the static wrappers catch, so a
         * direct call fails the same way a real miss does.
         */
        @Override
        public Bitmap decodeResource(Resources res, int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getAttrIdentifier(int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getAttrIdentifier(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }


        @Override
        public int getColor (int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getColor (String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public ColorStateList getColorStateList(int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public ColorStateList getColorStateList(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public float getDimension(int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public float getDimension(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getDimensionPixelSize(int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getDimensionPixelSize(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public Drawable getDrawable(int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public Drawable getDrawable(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int[] getIntArray(int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int[] getIntArray(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public int getResourceId(int resId) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public String[] getStringArray(int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public String[] getStringArray(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public CharSequence[] getTextArray(int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public CharSequence[] getTextArray(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public TypedArray obtainTypedArray(int id) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }

        @Override
        public TypedArray obtainTypedArray(String name) {
            throw new Resources.NotFoundException("CommonSkinUtils is uninitialized!");
        }
    }

    /**
     * Contract for the shared holder, with one id and one name lookup per resource kind. The
     * static wrappers treat a NotFoundException, a null object result, or a 0 result when a
     * Context is given as a miss to retry elsewhere.
     */
    public interface IResource {
        Bitmap decodeResource(Resources res, int id);

        int getAttrIdentifier(@AttrRes int resId);

        int getAttrIdentifier(String name);

        int getColor(@ColorRes int id);

        int getColor (String name);

        ColorStateList getColorStateList(@ColorRes int id);

        ColorStateList getColorStateList(String name);

        float getDimension(@DimenRes int id);

        float getDimension(String name);

        int getDimensionPixelSize(@DimenRes int id);

        int getDimensionPixelSize(String name);

        Drawable getDrawable(@DrawableRes int id);

        Drawable getDrawable(String name);

        int[] getIntArray(@ArrayRes int id);

        int[] getIntArray (String name);

        /**
         * Maps one id to another. NativeResource returns the id unchanged.
         */
        int getResourceId(@IdRes int id);

        @Nullable
        String[] getStringArray(@ArrayRes int id);

        @Nullable
        String[] getStringArray(String name);

        @Nullable
        CharSequence[] getTextArray(@ArrayRes int id);

        @Nullable
        CharSequence[] getTextArray (String name);

        @Nullable
        TypedArray obtainTypedArray(@ArrayRes int id);

        @Nullable
        TypedArray obtainTypedArray (String name);
    }

    /**
     * IResource over a single Context. Ids go straight to Resources or ContextCompat, and names
     * resolve with getIdentifier in that Context's package. Only decodeResource catches anything,
     * so an unknown id throws NotFoundException back to the static wrappers.
     */
    public static class NativeResource implements IResource {
        private Context mContext;

        private final Resources mResources;
        private final String mPackageName;

        /**
         * Resources and package name are read once here, so a null context fails at construction.
         * The Context itself is kept for the ContextCompat calls.
         */
        public NativeResource(Context context) {
            mContext = context;
            mResources = context.getResources();
            mPackageName = mContext.getPackageName();
        }

        @Override
        public  Bitmap decodeResource(Resources res, int id) {
            // Decodes with the Resources passed by the caller, not the ones captured in the
            // constructor.
            try {
                return BitmapFactory.decodeResource(res, id);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public int getAttrIdentifier(int resId) {
            // No remapping: the attr id is returned as given.
            return resId;
        }

        @Override
        public int getAttrIdentifier(String name) {
            // An unknown name gives 0, which is returned as is, so the Context wrapper sees 0 and
            // tries its own package lookup next.
            int resourceId = mResources.getIdentifier(name, "attr", mPackageName);
            return getAttrIdentifier(resourceId);
        }

        @Override
        public int getColor(int id) {
            // ContextCompat resolves the color with the stored Context and throws
            // NotFoundException for an unknown id such as 0.
            return ContextCompat.getColor(mContext, id);
        }

        @Override
        public int getColor(String name) {
            int resourceId = mResources.getIdentifier(name, "color", mPackageName);
            return getColor(resourceId);
        }

        @Override
        public ColorStateList getColorStateList(int id) {
            return ContextCompat.getColorStateList(mContext, id);
        }

        @Override
        public ColorStateList getColorStateList(String name) {
            int resourceId = mResources.getIdentifier(name, "color", mPackageName);
            // An unknown name gives id 0, for which ContextCompat throws NotFoundException.
            return ContextCompat.getColorStateList(mContext, resourceId);
        }

        @Override
        public float getDimension(int id) {
            return mResources.getDimension(id);
        }

        @Override
        public float getDimension(String name) {
            int resourceId = mResources.getIdentifier(name, "dimen", mPackageName);
            // The name is looked up under "dimen" and read through the id method.
            return getDimension(resourceId);
        }

        @Override
        public int getDimensionPixelSize(int id) {
            // Resources rounds to whole pixels and keeps any non-zero size at least one pixel, so
            // 0 here means the dimension itself is zero.
            return mResources.getDimensionPixelSize(id);
        }

        @Override
        public int getDimensionPixelSize(String name) {
            int resourceId = mResources.getIdentifier(name, "dimen", mPackageName);
            return getDimensionPixelSize(resourceId);
        }

        @Override
        public Drawable getDrawable(int id) {
            return ContextCompat.getDrawable(mContext, id);
        }

        @Override
        public Drawable getDrawable(String name) {
            int resourceId = mResources.getIdentifier(name, "drawable", mPackageName);
            // The id is found under the "drawable" type, and an unknown name gives 0, which
            // ContextCompat rejects with NotFoundException.
            return ContextCompat.getDrawable(mContext, resourceId);
        }

        @Override
        public int[] getIntArray(int id) {
            return mResources.getIntArray(id);
        }

        @Override
        public int[] getIntArray(String name) {
            int resourceId = mResources.getIdentifier(name, "array", mPackageName);
            // The name is looked up under the "array" type, the same as for string, text and typed
            // arrays.
            return getIntArray(resourceId);
        }

        @Override
        public int getResourceId(int id) {
            // Identity: ids are returned unchanged.
            return id;
        }

        @Override
        public String[] getStringArray(int id) {
            return mResources.getStringArray(id);
        }

        @Override
        public String[] getStringArray(String name) {
            int resourceId = mResources.getIdentifier(name, "array", mPackageName);
            // The name is looked up under the "array" type and read through the id method.
            return getStringArray(resourceId);
        }

        @Override
        public CharSequence[] getTextArray(int id) {
            return mResources.getTextArray(id);
        }

        @Override
        public CharSequence[] getTextArray(String name) {
            int resourceId = mResources.getIdentifier(name, "array", mPackageName);
            // The name is looked up under the "array" type and read through the id method, keeping
            // styled text.
            return getTextArray(resourceId);
        }

        @Override
        public TypedArray obtainTypedArray(int id) {
            // The caller owns the returned TypedArray and must recycle it.
            return mResources.obtainTypedArray(id);
        }

        @Override
        public TypedArray obtainTypedArray(String name) {
            // The name is resolved with mContext.getResources() at call time, while the id method
            // reads from the Resources captured at construction.
            int resourceId = mContext.getResources().getIdentifier(name, "array", mPackageName);
            return obtainTypedArray(resourceId);
        }

    }
}
