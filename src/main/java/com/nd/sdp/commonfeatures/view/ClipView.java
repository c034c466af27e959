package com.nd.sdp.commonfeatures.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Clipping layer: a translucent overlay with a square clip region framed by a white border.
 */
public class ClipView extends View {

    private int circleLeft;
    private int circleRight;
    private int circleBottom;
    private int circleTop;
    private int circleSize;
    private int viewWidth;
    private int viewHeight;
    private int totalHeight;
    private int bottomMargin;
    private int topMargin;

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Computes the clip region and builds the overlay background.
     *
     * @param vwidth       view width
     * @param vheight      total height
     * @param topMargin    top margin
     * @param bottomMargin bottom margin
     */
    public void setClipRegion(int vwidth, int vheight, int topMargin, int bottomMargin) {
        this.viewWidth = vwidth;
        this.totalHeight = vheight;
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
        this.viewHeight = totalHeight - this.topMargin - this.bottomMargin;

        // The square side is 0.618 of the width and is centred inside the height left after the
        // margins. For example, width 1000, total 1800 and margins 100/100 give viewHeight 1600,
        // size 618, left 191 and top 491.
        circleSize = (int) (viewWidth * 0.618);
        circleLeft = (viewWidth - circleSize) / 2;
        circleTop = (viewHeight - circleSize) / 2;
        circleRight = circleLeft + circleSize;
        circleBottom = circleTop + circleSize;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Create a translucent bitmap
        Bitmap translateBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas translateCanvas = new Canvas(translateBitmap);
        Rect rec = new Rect(0, 0, viewWidth, viewHeight);
        // Alpha 0x7F gives half-transparent black.
        paint.setColor(0x7F000000);
        translateCanvas.drawRect(rec, paint);
        translateCanvas.drawBitmap(translateBitmap, rec, rec, paint);
        translateCanvas.saveLayer(new RectF(rec), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        translateCanvas.restore();
        paint.reset();
        // Creating mask bitmaps
        Bitmap mBackBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Path p = new Path();
        Canvas mBackBitmapCanvas = new Canvas(mBackBitmap);
        Drawable bg = new BitmapDrawable(translateBitmap);

        // Drawing a square
        paint.setColor(Color.WHITE);
        Rect rec1 = new Rect(0, 0, viewWidth, viewHeight);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        p.addRect(new RectF(circleLeft, circleTop, circleRight, circleBottom), Path.Direction.CW);
        p.close();

        // The opaque square must be on this canvas before the layer is saved. SRC_OUT then keeps
        // the translucent overlay only where this destination is transparent, which leaves the
        // square as a hole.
        mBackBitmapCanvas.drawPath(p, paint);
        // Setting layer superimposed parameters
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // Set the mask parameters
        bg.setBounds(0, 0, viewWidth, viewHeight);
        // Create a new layer, draw the source image in the layer, merge the new layer
        mBackBitmapCanvas.saveLayer(new RectF(rec1), paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        bg.draw(mBackBitmapCanvas);
        mBackBitmapCanvas.restore();
        paint.reset();
        p.reset();
        // bg still wraps translateBitmap, so bg must not be drawn after this point.
        translateBitmap.recycle();

        //Creating a frame to draw a bitmap
        Bitmap mFrontBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        // CanvasBitmap canvas, to generate a mask
        Canvas mFronBitmapCanvas = new Canvas(mFrontBitmap);
        // Mask image with the square cut out
        Bitmap mMask = mBackBitmap;
        // Create a square to clip the rectangle, and make the drawing parameters corresponding to the square
        Drawable mMaskDrawable = new BitmapDrawable(mMask);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Set the size of the frame
        p.addRect(new RectF(circleLeft - 1, circleTop - 1, circleRight + 1, circleBottom + 1), Path.Direction.CW);
        p.close();
        mFronBitmapCanvas.drawPath(p, paint);
        // Draw the mask behind the frame
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OVER);
        paint.setXfermode(xfermode);
        mMaskDrawable.setBounds(0, 0, viewWidth, viewHeight);
        mFronBitmapCanvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        mMaskDrawable.draw(mFronBitmapCanvas);
        mFronBitmapCanvas.restore();
        paint.reset();
        p.reset();
        // mMaskDrawable wraps mBackBitmap and becomes unusable from here on. mFrontBitmap is not
        // recycled because the background drawable keeps using it.
        mBackBitmap.recycle();
        BitmapDrawable d = new BitmapDrawable(mFrontBitmap);
        // Each call allocates a fresh background bitmap.
        this.setBackgroundDrawable(d);
    }

    /**
     * Cut Bitmap
     *
     * @param bitmap Bitmap required for cutting
     * @return Bitmap after intercepting the picture
     */
    public Bitmap clipBitmap(Bitmap bitmap) {
        // Only valid after setClipRegion. With the fields still zero, the width becomes -3 and
        // createBitmap throws.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);

        // The crop starts 3px inside the square to skip the frame, and its y offset adds the top
        // margin to circleTop. With left 191 and size 618 it reads x 194 to 809. The source must
        // cover that area or createBitmap throws. The caller's bitmap is not recycled.
        bitmap = Bitmap.createBitmap(bitmap, circleLeft + 3, circleTop + topMargin + 3, circleSize - 3, circleSize - 3);
        Bitmap mBackBitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
        Drawable bg = new BitmapDrawable(bitmap);
        Canvas mBackBitmapCanvas = new Canvas(mBackBitmap);
        RectF rec = new RectF(0, 0, circleSize, circleSize);
        RectF rec1 = new RectF(0, 0, circleSize, circleSize);
        Path p = new Path();
        p.addRect(rec1, Path.Direction.CW);
        p.close();
        // The white square is the destination that SRC_IN keeps the cropped image inside.
        mBackBitmapCanvas.drawPath(p, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The (circleSize - 3) crop is stretched to the full circleSize output.
        bg.setBounds(0, 0, circleSize, circleSize);
        mBackBitmapCanvas.saveLayer(rec, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        bg.draw(mBackBitmapCanvas);
        mBackBitmapCanvas.restore();
        paint.reset();
        p.reset();
        return mBackBitmap;
    }
}
