/*
 * GridView that measures all of its rows instead of scrolling, so it can sit at full height inside
 * a scrolling parent.
 */
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 可以自适应高度的 GridView  使用全部放上去的模式
 *
 */
public class CommonSdpNoScrollGridView extends GridView {
    public CommonSdpNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSdpNoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits the 30-bit size field of a
        // MeasureSpec. With AT_MOST, the grid takes the height of all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
