/*
 * Extends HorizontalScrollView only to pass each scroll position change to one optional listener.
 * The listener receives the same new and old offsets the framework reports, after the superclass
 * has handled them.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener scrollListener;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnScrollChangeListener(OnScrollChangedListener l) {
        scrollListener = l;
    }

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

    }

    /**
     * Scroll change listener interface
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);

    }
}
