/*
 * Starts CommonBaseCompatActivity with Robolectric and reads the textSize its theme resolves. This
 * shows that the font style stored through FontStyle is applied to each activity started
 * afterwards, and that the activity attaches to Skin. FontStyle state is global, so a style set in
 * one step carries into later activities.
 */
package com.nd.sdp.android.common.res;

import android.util.TypedValue;

import com.nd.android.skin.Skin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The common skinned base screen: its theme, the stored font style and the skin it attaches to. */
@RunWith(RobolectricTestRunner.class)
public class CommonBaseCompatActivityTest {

    private static float themeTextSize(CommonBaseCompatActivity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.textSize, value, true);
        // getDimension converts the sp value to pixels, so callers compare with sp times
        // scaledDensity, e.g. 14 sp for the default style.
        return value.getDimension(activity.getResources().getDisplayMetrics());
    }

    @Test
    public void opensWithTheStoredFontStyleAndAttachesToTheSkin() {
        CommonBaseCompatActivity activity = Robolectric.buildActivity(CommonBaseCompatActivity.class).setup().get();
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(14 * density, themeTextSize(activity), 0.01f);
        assertSame(Skin.attach(activity), Skin.getInstance(activity));

        FontStyle.setFontStyle(R.style.FontStyle_Large);
        CommonBaseCompatActivity large = Robolectric.buildActivity(CommonBaseCompatActivity.class).setup().get();
        assertEquals(16 * density, themeTextSize(large), 0.01f);
    }

    @Test
    public void extraLargeFallsBackToLargeOutsideChina() {
        Robolectric.buildActivity(CommonBaseCompatActivity.class).setup();
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            FontStyle.setFontStyle(R.style.FontStyle_XLarge);
            // Outside the China locale, a stored XLarge style reads back as Large.
            assertEquals(R.style.FontStyle_Large, FontStyle.getFontStyle());
            Locale.setDefault(Locale.CHINA);
            // Back in the China locale the read is still Large until XLarge is set again, so the
            // fallback is not undone by a later locale change.
            assertEquals(R.style.FontStyle_Large, FontStyle.getFontStyle());
            FontStyle.setFontStyle(R.style.FontStyle_XLarge);
            assertEquals(R.style.FontStyle_XLarge, FontStyle.getFontStyle());
        } finally {
            // The default locale is JVM-wide, so it is restored even when an assertion fails.
            Locale.setDefault(locale);
        }
    }
}
