/*
 * Creates a LayoutInflater whose context uses the given theme with the stored font style forced on
 * top, so inflated views pick up both.
 */
package com.nd.sdp.android.common.res;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

/**
 * 主题的inflater
 *
 */
public class ThemeInflater {

    public static LayoutInflater inflateWithTheme(@NonNull Context context, @StyleRes int themeResId) {
        // A null context throws IllegalArgumentException, checked in spite of the annotation.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context, themeResId);
        themeWrapper.getTheme().applyStyle(FontStyle.getFontStyle(), true);
        return LayoutInflater.from(themeWrapper);
    }
}
