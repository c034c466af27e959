/*
 * Builds an SDPPtrFrameLayout around a text view and starts an auto-refresh. The main looper is
 * stepped frame by frame so the frame's scroll advances, and the test checks that the header's
 * first child is a visible NdLoading while refreshing. A second test counts NdLoading's invalidate
 * calls to show that progress 100 stops its redraw loop until start is called again.
 */
package com.nd.sdp.android.common.res.widget.ptr;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.sdp.android.common.res.widget.NdLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common pull-to-refresh frame: its loading header shows while it refreshes. */
@RunWith(RobolectricTestRunner.class)
public class SDPPtrFrameLayoutTest {

    /** Runs the main looper frame by frame: the frame's scroller reposts itself with no delay. */
    private static void runFrames(int frames) {
        for (int i = 0; i < frames; i++) {
            // SystemClock.sleep moves Robolectric's clock one 16 ms frame forward, so each
            // reposted scroller step sees time pass.
            SystemClock.sleep(16);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void refreshShowsTheLoadingHeaderUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDPPtrFrameLayout frame = new SDPPtrFrameLayout(activity, null);
        TextView content = new TextView(activity);
        content.setText("content");
        frame.addView(content);
        // The frame is built in code, so the inflation-finished hook a layout file would trigger
        // is called directly once the content child is added.
        frame.onFinishInflate();
        activity.setContentView(frame, new ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();

        frame.autoRefresh(false);
        // 100 frames of 16 ms, about 1.6 s, give the refresh scroll time to settle.
        runFrames(100);
        assertTrue(frame.isRefreshing());
        View loading = ((ViewGroup) frame.getHeaderView()).getChildAt(0);
        assertTrue(loading instanceof NdLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        frame.refreshComplete();
        runFrames(300);
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void fullProgressEndsTheLoadingRedrawsUntilTheNextStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] redraws = {0};
        NdLoading loading = new NdLoading(activity) {
            @Override
            public void invalidate() {
                redraws[0]++;
                super.invalidate();
            }
        };
        activity.setContentView(loading);
        loading.start();
        loading.setProgress(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Redraw count one second after progress 100; a further second of idling must add none.
        int ended = redraws[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ended, redraws[0]);

        loading.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a restart, a second of idling must add more than five redraws, showing the loop
        // runs again.
        assertTrue(redraws[0] > ended + 5);
    }
}
