/*
 * An ImageView whose image is drawn over a translucent black disc centred in the view. Calling
 * setDrawableRadius sets the disc size and redraws. A radius of 0, the default, draws no disc.
 */
package com.nd.android.sdp.common.photoviewpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The download icon of a video page, drawn on a dark disc of the given radius. */
public class DownloadIconView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int radius;

    public DownloadIconView(Context context) {
        this(context, null);
    }

    public DownloadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is ARGB: translucent black.
        paint.setColor(0x99000000);
    }

    public void setDrawableRadius(int radius) {
        this.radius = radius;
        // invalidate forces onDraw to run again with the new radius.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc is drawn before super.onDraw, so the icon's drawable lands on top of it.
        if (radius > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        super.onDraw(canvas);
    }
}
