/*
 * Stores and reads the user's font size as a level from 0 to 4 in Remember preferences, under a
 * key ending in keySuffix, and maps each level to and from a font style resource.
 */
package com.nd.sdp.android.common.res;

import com.tumblr.remember.Remember;

import java.util.Locale;

/**
 * 字体样式配置
 */
public class FontStyle {

    /**
     * Appended to the preference key; for example, abc gives sdp_common_font_style_abc, and a null
     * suffix makes the key end in null.
     */
    public static String keySuffix;

    /**
     * 改变字体样式配置
     *
     * @param fontStyle fontStyle
     */
    public static void setFontStyle(int fontStyle) {
        // Unknown style ids fall through to level 1, Medium.
        int style = 1;
        if (fontStyle == R.style.FontStyle_Small) {
            style = 0;
        } else if (fontStyle == R.style.FontStyle_Medium) {
            style = 1;
        } else if (fontStyle == R.style.FontStyle_Large) {
            style = 2;
        } else if (fontStyle == R.style.FontStyle_XLarge) {
            style = 3;
        } else if (fontStyle == R.style.FontStyle_XXLarge) {
            style = 4;
        }
        Remember.putInt(String.format("sdp_common_font_style_%s", keySuffix), style);
    }

    /**
     * 读取字体样式，非中文环境下超大字号回退为Large
     */
    public static int getFontStyle() {
        // A missing value defaults to 1, Medium; other unknown stored values also return Medium
        // without being rewritten.
        int currentStyle = Remember.getInt(String.format("sdp_common_font_style_%s", keySuffix), 1);
        switch (currentStyle) {
            case 0:
                return R.style.FontStyle_Small;
            case 1:
                return R.style.FontStyle_Medium;
            case 2:
                return R.style.FontStyle_Large;
            case 3:
                // Only the exact Locale.CHINA keeps levels 3 and 4; otherwise level 2 is written
                // back, so the larger size is not restored even if the locale later becomes China.
                if (Locale.CHINA.equals(Locale.getDefault()))
                    return R.style.FontStyle_XLarge;
                else {
                    setFontStyle(R.style.FontStyle_Large);
                    return R.style.FontStyle_Large;
                }
            case 4:
                if (Locale.CHINA.equals(Locale.getDefault()))
                    return R.style.FontStyle_XXLarge;
                else {
                    setFontStyle(R.style.FontStyle_Large);
                    return R.style.FontStyle_Large;
                }
            default:
                return R.style.FontStyle_Medium;
        }
    }
}
