/*
 * A horizontally scrolling list row whose right-hand delete button shows when the row is swiped
 * left. It finds the delete view by id on the first measure. On every changed layout it scrolls
 * back to closed and records the delete button's width. When the finger lifts, or the gesture is
 * cancelled, the row snaps fully open or fully closed, depending on whether it was scrolled past
 * half that width.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.up591.android.R;

/**
 * 右边有删除按钮的listView item
 *
 */
public class SlidingButtonView extends HorizontalScrollView {
    private int deleteWidth;

    private TextView deleteView;

    private boolean deleteViewFound = false;

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child layout must contain tv_delete. It is looked up only once, before the first
        // layout needs its width.
        if (!deleteViewFound) {
            deleteView = findViewById(R.id.tv_delete);
            deleteViewFound = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A layout change closes the row and measures the delete button again.
            scrollTo(0, 0);
            deleteWidth = deleteView.getWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Moves go on to the default handling, so the row follows the finger.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d("SlidingButtonView", "onTouchEvent: ");
                settleScroll();
                // Returning true keeps the default handling from flinging after the snap has
                // started.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void settleScroll() {
        int scrollX = getScrollX();
        // With a 200px delete button, a scroll of 100 opens to 200, while 99 closes to 0.
        if (scrollX >= deleteWidth / 2) {
            smoothScrollTo(deleteWidth, 0);
        } else {
            smoothScrollTo(0, 0);
        }
    }
}
