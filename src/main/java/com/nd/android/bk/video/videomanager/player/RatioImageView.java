/*
 * Height is the measured width times ratioHeight over ratioWidth; until setRatio gives two
 * positive numbers, the view measures like a plain ImageView.
 */
package com.nd.android.bk.video.videomanager.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width by the given ratio (the video cover a tracker plays over).
 */
public class RatioImageView extends ImageView {

    private int ratioWidth;
    private int ratioHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        // Forces a new measure pass so the new ratio applies right away.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the spec's size whatever its mode, and integer division truncates, e.g. width 1080
        // at 16:9 gives 1080*9/16 = 607.
        setMeasuredDimension(width, width * ratioHeight / ratioWidth);
    }
}
