/*
 * Passes a plain text through ShowScanTextActivity.start, builds the screen from the intent
 * recorded on the host, and checks that tv_scan_result shows the text unchanged.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.widget.TextView;

import com.nd.hy.android.hermes.frame.ShadowMobclickAgent;
import com.up591.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A scanned text that is no link is shown on its own screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMobclickAgent.class)
public class ShowScanTextActivityTest {

    @Test
    public void showsTheScannedText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShowScanTextActivity.start(host, "exam room 12");

        // The activity is built from the host's recorded intent, so the text can reach it only
        // through the extras that start writes.
        ShowScanTextActivity activity = Robolectric.buildActivity(ShowScanTextActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("exam room 12", ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
    }
}
