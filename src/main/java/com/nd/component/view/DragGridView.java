/*
 * Turns a long press that is released into a drop. On touch down it records the touched position
 * and the time. On touch up, if the item was held at least dragResponseMS and is not stuck, one of
 * two things happens. Released within the other grid's vertical bounds, the item is handed to the
 * other grid's adapter. Otherwise it is reordered in this grid at the release position. Every
 * other touch falls through to the normal GridView handling.
 */
package com.nd.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import java.util.HashMap;

/**
 * A grid of the tab editor: an item held for the drag response time and dropped on another item
 * takes its place (when the adapter is draggable); dropped inside the other grid's bounds it moves
 * there.
 */
public class DragGridView extends GridView {

    /**
     * Hold time in milliseconds before a release counts as a drop; shorter presses reach GridView
     * as ordinary taps.
     */
    private long dragResponseMS = 1000;
    private DragGridAdapter otherAdapter;
    private float otherTop;
    private float otherBottom;
    private int dragPosition = INVALID_POSITION;
    private long downTime;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMS = dragResponseMS;
    }

    public void setOtherAdapter(DragGridAdapter otherAdapter) {
        this.otherAdapter = otherAdapter;
    }

    /** The other grid's top and bottom, in the coordinates of this grid's parent. */
    public void setOtherGridBounds(float top, float bottom) {
        otherTop = top;
        otherBottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DragGridAdapter adapter = (DragGridAdapter) getAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                int from = dragPosition;
                // Reset before any check, so the next gesture cannot reuse this one's position.
                dragPosition = INVALID_POSITION;
                if (adapter != null && from != INVALID_POSITION && ev.getEventTime() - downTime >= dragResponseMS
                        && !adapter.isStick(from)) {
                    // Converts the release point to parent coordinates to match
                    // setOtherGridBounds: a grid top of 400 plus a touch y of 30 gives 430.
                    float parentY = getY() + ev.getY();
                    if (otherAdapter != null && parentY >= otherTop && parentY <= otherBottom) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> item = (HashMap<String, Object>) adapter.getItem(from);
                        // The item leaves this grid only if the other adapter accepted it; either
                        // way the event is consumed.
                        if (otherAdapter.addItem(item)) {
                            adapter.removeItem(from);
                        }
                        return true;
                    }
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // Only reordering within this grid needs draggable; moving an item to the
                    // other grid does not check it.
                    if (adapter.isDraggable() && to != INVALID_POSITION) {
                        adapter.moveItem(from, to);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
