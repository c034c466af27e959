/*
 * A ViewPager whose paging can be switched off and whose taps can be blocked. It records the x
 * position of the latest down, move and up events for callers to read, and scanScroll decides
 * whether the pager intercepts or handles touches at all.
 */
package com.up91.android.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.nd.hy.android.commons.bus.EventBus;

/**
 * 自定义viewpager
 */
public class CustomViewPager extends ViewPager {

    // 滚动
    private boolean scanScroll = true;
    private boolean canClick = true;
    // ACTION_DOWN
    private float downX;
    // ACTION_UP
    private float upX;
    //ACTION_MOVE
    private float moveX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMoveX() {
        return moveX;
    }
    public float getUpX() {
        return upX;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: //手指点击
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:  //移动
                moveX = ev.getX();
                break;
            case MotionEvent.ACTION_UP: //松开
                upX = ev.getX();
                // This runs before the scanScroll check, so even with paging off, a lift while
                // clicks are blocked posts the event and is intercepted, keeping the up event from
                // the child that was tapped.
                if (!canClick) {
                    EventBus.post("MOCK_EXAM_NO_START");
                    return true;
                }
                break;
        }

        // scanScroll只是一个开关
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while scanScroll is off makes the pager ignore drags, so pages do not
        // move by swipe; setCurrentItem still changes pages.
        return scanScroll && super.onTouchEvent(ev);
    }

    public float getDownX() {
        return downX;
    }


    public void setScanScroll(boolean isCanScroll) {
        this.scanScroll = isCanScroll;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

}
