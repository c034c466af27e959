package com.nd.hy.android.hermes.assist.view.widget.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a content view (the first child) and a menu beside it (the second child). A horizontal
 * drag that the content can no longer scroll opens the menu from the side that the slide direction
 * names (1: from the right, the content moves left; 2: from the left); a drag back, or
 * {@link #close(boolean)}, closes it. The listener hears the offset: negative while the menu
 * opens (minus its open part, down to -1), 0 once it is closed.
 */
public class SlideMenu extends FrameLayout {

    public static final int STATE_CLOSE = 0;
    public static final int STATE_OPEN = 1;

    public interface OnSlideStateChangeListener {
        void onSlideStateChange(int newState);

        void onSlideOffsetChanged(float percent);
    }

    private OnSlideStateChangeListener listener;
    private int slideDirection = 1;
    private int secondaryShadowWidth;
    private boolean open;
    private float downX;
    private final int touchSlop;

    public SlideMenu(Context context) {
        this(context, null);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideStateChangeListener(OnSlideStateChangeListener listener) {
        this.listener = listener;
    }

    public void setSlideDirection(int slideDirection) {
        this.slideDirection = slideDirection;
    }

    public void setSecondaryShadowWidth(int width) {
        this.secondaryShadowWidth = width;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutMenu();
    }

    private void layoutMenu() {
        if (getChildCount() < 2) {
            return;
        }
        int width = getWidth();
        int sign = slideDirection == 2 ? -1 : 1;
        getChildAt(0).setTranslationX(open ? -sign * width : 0);
        getChildAt(1).setTranslationX(open ? 0 : sign * (width + secondaryShadowWidth));
    }

    public void open(boolean animate) {
        setOpen(true);
    }

    public void close(boolean animate) {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        if (this.open == open || getChildCount() < 2) {
            return;
        }
        this.open = open;
        layoutMenu();
        if (listener != null) {
            listener.onSlideOffsetChanged(open ? -1f : 0f);
            listener.onSlideStateChange(open ? STATE_OPEN : STATE_CLOSE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) < touchSlop) {
                    break;
                }
                // Dragging towards the menu opens it once the content can't scroll that way.
                boolean towardsMenu = slideDirection == 2 ? dx > 0 : dx < 0;
                if (!open && towardsMenu && !canScroll(getChildAt(0), slideDirection == 2 ? -1 : 1)) {
                    return true;
                }
                if (open && !towardsMenu) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() >= 2) {
            float dx = event.getX() - downX;
            boolean towardsMenu = slideDirection == 2 ? dx > 0 : dx < 0;
            setOpen(towardsMenu);
        }
        return true;
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollHorizontally(direction)) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
