/*
 * ListView whose height follows its content up to an optional cap. Each measure pass replaces the
 * parent's height spec with an AT_MOST limit.
 */
package com.nd.sdp.android.common.permission.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView 高度随条目增长，最高不超过 maxHeight（0 为不限）
 */
public class FixItemListView extends ListView {
    private int mMaxHeight;

    public FixItemListView(Context context) {
        super(context);
    }

    public FixItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no cap, MAX_VALUE >> 2 is the largest size the 30 size bits of a MeasureSpec can
        // hold, so every item is measured. With a maxHeight of 300, the list stops at 300 px.
        int limit = mMaxHeight > 0 ? mMaxHeight : Integer.MAX_VALUE >> 2;
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST));
    }
}
