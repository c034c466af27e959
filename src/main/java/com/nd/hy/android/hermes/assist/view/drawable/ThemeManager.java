/*
 * Tracks the day or night theme as an index into THEME_IDS, loaded lazily from preferences and
 * cached in a static field. toggleTheme moves to the next theme, and setTheme stores its index.
 * applyTheme sets the current style on an activity, and restartActivity relaunches a screen
 * without animation. The remaining helpers resolve a theme attribute to a resource id or a color
 * in the current theme.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

/**
 * <P>Title: 设置夜间日间模式</P>
 */
public final class ThemeManager {

    private static PrefsStore prefs;
    public static final int[] THEME_IDS = new int[]{
            R.style.Theme_App_Days,
            R.style.Theme_App_Night,
    };
    public static final int DAY_THEME_ID = THEME_IDS[0];
    /**
     * -1 means the index has not yet been loaded.
     */
    private static int currentThemeIndex = -1;

    public static int getThemeId() {
        if (currentThemeIndex == -1) {
            currentThemeIndex = loadTheme();
        }
        return THEME_IDS[currentThemeIndex];
    }

    public static boolean isDayTheme() {
        return getThemeId() == DAY_THEME_ID;
    }

    public static PrefsStore getPrefs() {
        if (prefs == null) {
            prefs = new PrefsStore(AppContextHolder.getContext(), ThemeManager.class.getSimpleName());
        }
        return prefs;
    }

    // The stored value may be a style resource id or an index into THEME_IDS
    private static int loadTheme() {
        int savedId = getPrefs().loadInt("CurrentThemeId");
        for (int i = 0; i < THEME_IDS.length; i++) {
            // saveTheme writes the index, so a saved 1 loads night; a large style id is matched
            // against the array entries instead. If nothing matches, day (index 0) is used.
            if (savedId > THEME_IDS.length && savedId == THEME_IDS[i]) {
                currentThemeIndex = i;
                return currentThemeIndex;
            } else if (savedId < THEME_IDS.length && savedId == i) {
                currentThemeIndex = i;
                return currentThemeIndex;
            }
        }
        return 0;
    }

    private static void saveTheme() {
        getPrefs().saveInt("CurrentThemeId", currentThemeIndex);

        getPrefs().saveBoolean("RecentThemeChange", true);
    }

    public static void toggleTheme() {
        int count = THEME_IDS.length;
        for (int i = 0; i < count; i++) {
            if (getThemeId() == THEME_IDS[i]) {
                int nextId;
                // With two themes, day moves to night and night wraps back to day.
                if ((i = i + 1) < count) {
                    nextId = THEME_IDS[i];
                } else {
                    nextId = THEME_IDS[0];
                }

                setTheme(nextId);

                break;
            }
        }
    }

    private static int indexOfTheme(int themeId) {
        for (int i = 0; i < THEME_IDS.length; i++) {
            if (THEME_IDS[i] == themeId) {
                return i;
            }
        }

        // An unknown style id maps to index 0, the day theme.
        return 0;
    }

    public static boolean setTheme(int themeId) {
        // The comparison is made before the index is replaced, so currentThemeIndex must already
        // be loaded, as toggleTheme ensures through getThemeId.
        boolean unchanged = themeId == THEME_IDS[currentThemeIndex];

        currentThemeIndex = indexOfTheme(themeId);

        saveTheme();

        return !unchanged;
    }

    public static void applyTheme(Activity context) {
        // Activity.setTheme affects only views inflated after it, so this belongs before
        // setContentView.
        context.setTheme(getThemeId());
    }

    public static int getThemeResourceId(int resId) {
        int[] attr = new int[]{
                resId,
        };
        TypedArray array = AppContextHolder.getContext().getTheme().obtainStyledAttributes(getThemeId(), attr);
        // 0 is returned when the attribute is missing from the theme.
        int result = array.getResourceId(0, 0);
        array.recycle();
        return result;
    }

    public static int getThemeColor(int resId) {
        int[] attr = new int[]{
                resId,
        };
        TypedArray array = AppContextHolder.getContext().getTheme().obtainStyledAttributes(getThemeId(), attr);
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    public static void restartActivity(Activity act) {
        restartActivityWithExtras(act, null);
    }

    public static void restartActivityWithExtras(Activity act, Bundle extras) {
        // Reuses the activity's own intent, so the screen reopens with its original extras plus
        // any new ones.
        Intent intent = act.getIntent();
        if (extras != null) {
            intent.putExtras(extras);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        act.startActivity(intent);
        // Zero transitions around both start and finish make the restart look like an in-place
        // redraw.
        act.overridePendingTransition(0, 0);
        act.finish();
        act.overridePendingTransition(0, 0);
    }

}
