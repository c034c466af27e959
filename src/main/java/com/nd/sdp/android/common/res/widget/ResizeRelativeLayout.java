/*
 * RelativeLayout that reports each height change to a listener as old minus new height. The first
 * layout is skipped because the old height is 0 then. For example, shrinking from 1800 to 1000
 * reports 800, and growing reports a negative value.
 */
package com.nd.sdp.android.common.res.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {
    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnHeightChangeListener sizeChangeListener;

    public void setOnSizeChange(OnHeightChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(sizeChangeListener!=null&&oldh!=0){
            sizeChangeListener.onHeightChanged(oldh-h);
        }
    }

    public interface OnHeightChangeListener {
        void onHeightChanged(int diffHeight);
    }
}
