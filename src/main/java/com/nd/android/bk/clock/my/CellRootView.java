/*
 * Frame layout that always measures as a square whose side is its own width.
 */
package com.nd.android.bk.clock.my;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CellRootView extends FrameLayout {

    public CellRootView(Context context) {
        super(context);
    }

    public CellRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec, or 0 when unspecified; the children are then measured with
        // both specs exactly that width, e.g. a width of 300 px yields 300 x 300 whatever height
        // was offered.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int size = getMeasuredWidth();
        int exactlyMeasured = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(exactlyMeasured, exactlyMeasured);
    }
}
