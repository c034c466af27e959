/*
 * Keeps the selected font style as an index into FONT_STYLES, caches it in a static field and
 * persists it per user id in its own preferences file. The index is loaded lazily by the first
 * getFontStyle after startup or after resetFontTheme. setFontTheme clamps, caches and saves it.
 * getFontSize resolves one FontSize attribute from the current style and converts it to sp.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.content.Context;
import android.content.res.TypedArray;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * 字体大小
 *
 */
public class FontTheme {

    private static PrefsStore prefs;
    /**
     * -1 means the index has not yet been loaded from preferences.
     */
    private static int currentFontIndex = -1;

    public static final int[] FONT_STYLES = new int[]{
            R.style.Beikao_FontStyle_Medium,
            R.style.Beikao_FontStyle_Small,
            R.style.Beikao_FontStyle_Large,
            R.style.Beikao_FontStyle_XLarge,
    };

    public static int getFontThemeId() {
        return currentFontIndex;
    }

    public static void setFontTheme(int id) {
        // Out-of-range ids fall back to index 0, the medium style, so 4 and -1 both become 0.
        if (id >= 0 && id < FONT_STYLES.length) {
            currentFontIndex = id;
        } else {
            currentFontIndex = 0;
        }
        saveFontTheme();
    }

    public static void resetFontTheme() {
        currentFontIndex = -1;
    }

    public static int getFontStyle() {
        if (currentFontIndex == -1) {
            // When nothing has been saved, loadInt returns 0, so a new user gets the medium style.
            currentFontIndex = loadFontTheme();
        }
        return FONT_STYLES[currentFontIndex];
    }

    private static void saveFontTheme() {
        // Both keys carry the user id, so each account keeps its own choice; the change flag is
        // set to true on every save.
        getPrefs().saveInt("CurrentFontThemeId_" + AssistModule.INSTANCE.getUserState().getUserId(), currentFontIndex);
        getPrefs().saveBoolean("RecentFontThemeChange_" + AssistModule.INSTANCE.getUserState().getUserId(), true);
    }

    public static PrefsStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefsStore(AppContextHolder.getContext(), FontTheme.class.getSimpleName());
        }
        return prefs;
    }

    private static int loadFontTheme() {
        return getPrefs().loadInt("CurrentFontThemeId_" + AssistModule.INSTANCE.getUserState().getUserId());
    }

    public static float getFontSize(Context context, int index) {
        TypedArray array = AppContextHolder.getContext().obtainStyledAttributes(getFontStyle(), R.styleable.FontSize);
        float dpSize = DisplayUtil.px2sp(array.getDimension(index, 0), AppContextHolder.getContext().getResources().getDisplayMetrics().scaledDensity);
        array.recycle();
        return dpSize;
    }

}
