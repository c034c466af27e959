/*
 * Drives a DraggableTip by calling its onTouch directly with synthetic events on a 60 by 60
 * anchor, and records which callbacks fire. A drag from the anchor's centre to about (720, 950),
 * followed by a release, must pop the tip and hide the anchor. It must also never call
 * afterRelease.
 */
package com.nd.android.draggabletip;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The unread-count tip: dragged far from its anchor and let go, it pops. */
@RunWith(RobolectricTestRunner.class)
public class DraggableTipTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with no meta state; only the action and
        // position matter here.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void draggedFarAndReleasedThePopHappens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TextView anchor = new TextView(activity);
        anchor.setText("3");
        // At 60 by 60 pixels, the touch-down at (30, 30) lands in the anchor's centre.
        root.addView(anchor, new FrameLayout.LayoutParams(60, 60));
        activity.setContentView(root);
        // Idling lets the layout pass run so the anchor has its size and position before it is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> events = new ArrayList<>();
        DraggableTip tip = new DraggableTip(activity, anchor, android.R.color.holo_red_light) {
            @Override
            public void afterPop(PointF pf) {
                events.add("pop");
            }

            @Override
            public void afterRelease(boolean detach) {
                events.add("release " + detach);
            }
        };
        anchor.setOnTouchListener(tip);

        tip.onTouch(anchor, event(MotionEvent.ACTION_DOWN, 30, 30));
        // On touch-down the anchor hides at once.
        assertEquals(View.INVISIBLE, anchor.getVisibility());
        tip.onTouch(anchor, event(MotionEvent.ACTION_MOVE, 700, 900));
        tip.onTouch(anchor, event(MotionEvent.ACTION_MOVE, 720, 950));
        tip.onTouch(anchor, event(MotionEvent.ACTION_UP, 720, 950));

        // A single entry means afterRelease was not called alongside the pop.
        assertEquals(1, events.size());
        assertEquals("pop", events.get(0));
        assertEquals(View.INVISIBLE, anchor.getVisibility());
    }
}
