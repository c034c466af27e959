/*
 * Keeps the refresh gesture for vertical drags, but stops intercepting a gesture once it turns
 * mostly horizontal, so a child such as a ViewPager receives it. The horizontal flag set during a
 * move lasts until the next down, up or cancel.
 */
package com.nd.android.lesson.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A SwipeRefreshLayout that leaves mostly horizontal drags to a ViewPager inside it. */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    private boolean dragHorizontal;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                dragHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHorizontal) {
                    return false;
                }
                // A drag counts as horizontal when it goes farther than the touch slop along x and
                // farther along x than along y. With a slop of 8, dx 20 and dy 5 counts, but dx 20
                // and dy 25 does not.
                float dx = Math.abs(ev.getX() - startX), dy = Math.abs(ev.getY() - startY);
                if (dx > touchSlop && dx > dy) {
                    dragHorizontal = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragHorizontal = false;
                break;
        }
        // All other cases, including vertical drags, follow the normal swipe-refresh rules.
        return super.onInterceptTouchEvent(ev);
    }
}
