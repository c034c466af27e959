/*
 * Draws a bitmap, shrunk to a maximum width, over a half-transparent white backing rectangle.
 * setScaledBitmap must run first: it wraps the bitmap in an inner BitmapDrawable and sets that
 * drawable's bounds. Both draw and the intrinsic size read those bounds, so until then the
 * intrinsic size is 0 and draw paints nothing.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.util.MixedUtils;

import java.lang.ref.WeakReference;

public class ScaledBitmapDrawable extends BitmapDrawable {

    private BitmapDrawable drawable;
    private boolean          scaled;
    private WeakReference<TextView> anchorView = new WeakReference<>(null);

    private Paint paint = new Paint();


    public ScaledBitmapDrawable() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setAlpha(0x7f);
    }

    /**
     * Sizes come from MixedUtils.dpToPx of the bitmap's pixel size, and a non-positive iNewWidth
     * means no limit. Example: a converted size of 400x200 with iNewWidth 300 scales the height to
     * 200*300/400 = 150, giving bounds (0, 4, 300, 150).
     */
    protected void setScaledBitmap(Context context, Bitmap bitmap, int iNewWidth) {

        drawable = new BitmapDrawable(context.getResources(), bitmap);
        int width = MixedUtils.dpToPx(context, bitmap.getWidth());
        int height = MixedUtils.dpToPx(context, bitmap.getHeight());
        iNewWidth = iNewWidth > 0 ? iNewWidth : width;
        if (width > iNewWidth) {
            height = (int) (height * ((float) iNewWidth / width));
            width = iNewWidth;
            scaled = true;
        }
        drawable.setBounds(0, 4, width, height);
    }

    public Bitmap getSourceBitmap() {
        return drawable != null ? drawable.getBitmap() : null;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {

                // The backing rectangle covers the full intrinsic size. For bounds (0, 4, 300,
                // 150) it is 300x154, while the bitmap fills y 4 to 150.
                canvas.drawRect(new RectF(0, 0, getIntrinsicWidth(), getIntrinsicHeight()), paint);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable == null ? 0 : drawable.getBounds().width();
    }

    @Override
    public int getIntrinsicHeight() {
        // Adds 8 to the bounds height, which already lost 4 to the top offset, so bounds (0, 4,
        // 300, 150) report 154.
        return drawable == null ? 0 : drawable.getBounds().height() + 8;
    }

    public boolean isOverlayEnabled() {
        return true;
    }
}
