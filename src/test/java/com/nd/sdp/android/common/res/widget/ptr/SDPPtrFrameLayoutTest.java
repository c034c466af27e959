package com.nd.sdp.android.common.res.widget.ptr;

import android.app.Activity;
import android.os.Looper;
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

    @Test
    public void refreshShowsTheLoadingHeaderUntilComplete() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDPPtrFrameLayout frame = new SDPPtrFrameLayout(activity, null);
        TextView content = new TextView(activity);
        content.setText("content");
        frame.addView(content);
        frame.onFinishInflate();
        activity.setContentView(frame, new ViewGroup.LayoutParams(-1, -1));
        shadowOf(Looper.getMainLooper()).idle();

        frame.autoRefresh(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(frame.isRefreshing());
        View loading = ((ViewGroup) frame.getHeaderView()).getChildAt(0);
        assertTrue(loading instanceof NdLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());

        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(frame.isRefreshing());
    }
}
