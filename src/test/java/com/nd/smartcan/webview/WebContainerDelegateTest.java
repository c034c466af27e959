/*
 * Checks that WebContainerDelegate picks its web view from the constructor's boolean: true gives
 * the X5 SDK WebView class and false the android.webkit one, each on a Robolectric-built activity.
 */
package com.nd.smartcan.webview;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The web view of a container activity: X5's (the served SDK) or the system's, released with the activity. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerDelegateTest {

    @Test
    public void theContainerGetsTheX5WebViewAndReleasesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebContainerDelegate delegate = new WebContainerDelegate(activity, true);

        assertTrue(delegate.getWebView() instanceof com.tencent.smtt.sdk.WebView);
        // After onActivityDestory the delegate returns null, so no caller can reach the web view
        // once the activity is destroyed.
        delegate.onActivityDestory();
        assertNull(delegate.getWebView());
    }

    @Test
    public void withoutX5ItIsTheSystemWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(new WebContainerDelegate(activity, false).getWebView() instanceof android.webkit.WebView);
    }
}
