/*
 * Draws a text picker whose rows come from the adapter, each row twice the text size tall, centred
 * on currentItem with dimmer neighbours and an optional frame over the middle row. Touch drags are
 * added up and turned into whole-row steps through setCurrentItem. setCurrentItem ignores indices
 * that are out of range or unchanged, and tells each listener the old and new index.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.nd.hy.android.hermes.assist.listener.OnWheelChangedListener;
import com.nd.hy.android.hermes.assist.view.adapter.BaseWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows of the adapter's texts with the current one in the
 * middle; dragging up or down moves the current item one row per row height dragged.
 */
public class WheelView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private BaseWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private Drawable foreground;
    private float lastY;
    private float dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setWheelBackground(int resId) {
        if (resId != 0) {
            setBackgroundResource(resId);
        }
    }

    /** The drawable laid over the middle row (the selection frame). */
    public void setWheelForeground(int resId) {
        // A resource id of 0 clears the frame.
        foreground = resId != 0 ? getContext().getResources().getDrawable(resId, getContext().getTheme()) : null;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setViewAdapter(BaseWheelTextAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item, without notifying listeners.
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // With no adapter or no items nothing changes, and the same index is skipped, so listeners
        // only hear real changes.
        if (count == 0 || index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        invalidate();
        // Iterates over a copy so that a listener may add listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private float rowHeight() {
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, 16sp text at 2x scaling is 32px, so rows are 64px and five visible rows ask
        // for 320px plus padding.
        int height = (int) (rowHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float middle = getHeight() / 2f;
        if (foreground != null) {
            foreground.setBounds(0, (int) (middle - row / 2), getWidth(), (int) (middle + row / 2));
            foreground.draw(canvas);
        }
        if (adapter == null) {
            return;
        }
        // For five visible rows, half is 2, so items currentItem-2 to currentItem+2 are asked for;
        // rows whose text is null are left blank.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            CharSequence text = adapter.getRowText(i);
            if (text == null) {
                continue;
            }
            paint.setAlpha(i == currentItem ? 255 : 110);
            // Row i sits (i - currentItem) rows from the middle; subtracting half of descent plus
            // ascent centres the text vertically on that line.
            float y = middle + (i - currentItem) * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes dragged positive and advances to later items.
                dragged += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero: with 64px rows, 150px up gives 2 steps and
                // leaves 22px, and 70px down gives -1 and leaves -6px.
                int rows = (int) (dragged / rowHeight());
                if (rows != 0 && adapter != null) {
                    dragged -= rows * rowHeight();
                    // Clamped to the adapter's range so that a long drag stops at the first or
                    // last item.
                    setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows)));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
