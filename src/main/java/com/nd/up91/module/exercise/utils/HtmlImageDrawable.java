/*
 * Placeholder drawable for an inline HTML image that can be filled in after the text is laid out.
 * It draws nothing until setBitmap supplies a bitmap. After that it delegates drawing to an inner
 * BitmapDrawable, whose bounds also define the reported intrinsic size.
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class HtmlImageDrawable extends BitmapDrawable {
    private BitmapDrawable scaledDrawable;
    private WeakReference<TextView> textViewRef = new WeakReference<TextView>(null);
    private boolean scaled;

    /**
     * Treats bitmap pixels as dp and shrinks proportionally to maxWidth when wider; e.g. a 300x200
     * bitmap at density 2 is 600x400 px, and with maxWidth 500 becomes 500x333 and is marked
     * scaled. A maxWidth of zero or less means no cap.
     */
    protected void setBitmap(Context context, Bitmap bitmap, int maxWidth) {
        scaledDrawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = DisplayUtil.dpToPx(context, bitmap.getWidth());
        int height = DisplayUtil.dpToPx(context, bitmap.getHeight());
        maxWidth = maxWidth <= 0 ? width : maxWidth;
        if (width > maxWidth) {
            float ratio = (float)maxWidth / width;
            height = (int) (height * ratio);
            width = maxWidth;
            scaled = true;
        }
        // The bounds start 4 px down, so their height is height - 4; getIntrinsicHeight adds 8,
        // giving height + 4.
        scaledDrawable.setBounds(0, 4, width, height);
    }

    protected Bitmap getSourceBitmap() {
        return null == scaledDrawable ? null : scaledDrawable.getBitmap();
    }

    public boolean isScaled() {
        return scaled;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        return super.onStateChange(stateSet);
    }

    @Override
    public void draw(Canvas canvas) {
        if (null != scaledDrawable && null != scaledDrawable.getBitmap() && !scaledDrawable.getBitmap().isRecycled()) {
            scaledDrawable.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        if (null == scaledDrawable) {
            return 0;
        } else {
            return scaledDrawable.getBounds().width();
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (null == scaledDrawable) {
            return 0;
        } else {
            return scaledDrawable.getBounds().height() + 8;
        }
    }
}
