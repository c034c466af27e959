/*
 * Checks that WebViewUtils.doDefaultWebSetting, applied to a fresh WebView's settings, reports
 * true, enables JavaScript and file access, and keeps file URLs from reaching other files or other
 * origins.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app factory's web pages: the default settings of the web view that shows them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void filePagesRunScriptButReachNoOtherOrigin() {
        WebSettings settings = new WebView(RuntimeEnvironment.getApplication()).getSettings();

        // The return value is asserted as well as the settings it changes.
        assertTrue(WebViewUtils.doDefaultWebSetting(settings));

        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getAllowFileAccess());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
    }
}
