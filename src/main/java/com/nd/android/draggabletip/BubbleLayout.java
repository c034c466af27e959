/*
 * FrameLayout that lays out only its first child, centred on a point set by setCenter rather than
 * within the given bounds; a GONE or absent child is skipped.
 */
package com.nd.android.draggabletip;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public BubbleLayout(Context context) {
        super(context);
    }

    private int centerX;
    private int centerY;

    public void setCenter(int centerX, int centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View child = getChildAt(0);
        if (child == null) {
            return;
        }
        if (child.getVisibility() != GONE) {
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Half sizes are floats: centerX 100 and width 41 give left (int)79.5 = 79 and right
            // (int)120.5 = 120, keeping the full width of 41.
            final int childLeft = (int) (centerX - childWidth / 2f);
            final int childTop = (int) (centerY - childHeight / 2f);
            final int childRight = (int) (centerX + childWidth / 2f);
            final int childBottom = (int) (centerY + childHeight / 2f);
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }


}
