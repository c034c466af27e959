/*
 * Turns a loaded bitmap into a circular image for the image loader. display hands the bitmap to
 * roundCorners, which picks the size to crop by and calls getRoundedCornerBitmap. That method cuts
 * a centred min(w,h) square from a mutable ARGB_8888 copy and masks it to a disc with SRC_IN. When
 * needBound is set, the disc is inset by 3 px and composited again onto a fresh square. An
 * OutOfMemoryError while rounding leaves the original bitmap to be shown.
 */
package com.nd.hy.android.hermes.assist.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.L;

public class CircleBitmapDisplayer implements BitmapDisplayer {

    /**
     * When true, the circle is drawn inset by 3 px on every side of the min-by-min square. That
     * leaves a transparent margin around it. It is set only through the constructor.
     */
    private boolean needBound = false;

    public CircleBitmapDisplayer() {
        needBound = false;
    }

    public CircleBitmapDisplayer(boolean needBound) {
        this.needBound = needBound;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only an ImageViewAware wrapper is accepted; any other wrapper throws instead of being
        // displayed.
        if (imageAware instanceof ImageViewAware) {
            imageAware.setImageBitmap(roundCorners(bitmap, imageAware));
        } else {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }

    /**
     * Crops by the bitmap's own size whenever both of its dimensions are non-zero. The view size
     * is used only for a bitmap with a zero dimension. On OutOfMemoryError the input bitmap is
     * returned unchanged.
     */
    public Bitmap roundCorners(Bitmap bitmap, ImageAware imageAware) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int vw = imageAware.getWidth();
        int vh = imageAware.getHeight();
        Log.e("HYK", "bw = " + bw + " , bh = " + bh + " , vw = " + vw + " , vh = " + vh);
        ImageSize imageSize = new ImageSize(bw, bh);
        ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
        // A view not yet laid out reports 0 or less, so the target size the library derives for
        // the view is taken instead.
        if (vw <= 0 || vh <= 0) {
            imageSize = ImageSizeUtils.defineTargetSizeForView(imageAware, imageSize);
            vw = imageSize.getWidth();
            vh = imageSize.getHeight();
        }
        try {
            // Example: a 200x120 bitmap shown in a 48x48 view is cropped by 200x120, giving a
            // 120x120 circle; the view size does not scale the result.
            if (bw != 0 && bh != 0)
                bitmap = getRoundedCornerBitmap(bitmap, bw, bh);
            else
                bitmap = getRoundedCornerBitmap(bitmap, vw, vh);
        } catch (OutOfMemoryError e) {
            Log.e("HYK", "getRoundedCornerBitmap OutOfMemoryError");
            L.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
        }
        return bitmap;
    }

    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int w, int h) {
        if (bitmap == null)
            return bitmap;
        // min is the side of the square, and x or y centres it along the longer side. Example:
        // w=200, h=120 gives x=(200-120)/2=40 and y=0, so the square spans columns 40 to 159. The
        // (int) 0.5f term adds 0.
        int min = Math.min(w, h);
        boolean smallWidth = w < h;
        boolean equalsHW = w == h;
        int x = 0;
        int y = 0;

        if (!equalsHW) {
            if (smallWidth) {
                y = (h - w) / 2 + (int) 0.5f;
            } else {
                x = (w - h) / 2 + (int) 0.5f;
            }
        }

        Bitmap clipBitmap = null;
        // The copy is mutable ARGB_8888 so that it can back a Canvas; drawing on it leaves the
        // source bitmap's pixels as they were.
        Bitmap desBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.saveLayer(x, y, min, min, paint, Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        paint.reset();
        // The crop requires x+min and y+min to fit inside the copy's width and height.
        Bitmap squareBitmap = Bitmap.createBitmap(desBitmap, x, y, min, min);
        if (squareBitmap == null)
            return bitmap;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        try {
            // If the clip bitmap cannot be created, the centred square is returned without a
            // circular mask.
            clipBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            Log.e("HYK", "create clipBitmap IllegalArgumentException");
            L.e(e, "Can't create bitmap with rounded corners. IllegalArgumentException.");
            return squareBitmap;
        }
        Drawable squareDrawable = new BitmapDrawable(squareBitmap);
        Canvas clipCanvas = new Canvas(clipBitmap);

        RectF clipLayerRect = new RectF(0, 0, min, min);
        RectF circleRect;
        // Inset circle of side min-6, e.g. min=120 gives a disc spanning 3 to 117.
        if (needBound) {
            circleRect = new RectF(3, 3, min - 3, min - 3);
        } else {
            circleRect = new RectF(0, 0, min, min);
        }

        Path path = new Path();

        // circular mask
        path.arcTo(circleRect, 0, 180);
        path.arcTo(circleRect, 180, 180);
        path.close();
        // The white disc is the destination. The layer is restored through a SRC_IN paint, so only
        // the square's pixels over the disc survive and the corners become transparent.
        clipCanvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        squareDrawable.setBounds(0, 0, min, min);
        clipCanvas.saveLayer(clipLayerRect, paint, Canvas.ALL_SAVE_FLAG);
        squareDrawable.draw(clipCanvas);
        clipCanvas.restore();

        // Without a bound the masked circle is the result. The square crop is recycled because its
        // pixels now live in clipBitmap.
        if (!needBound) {
            paint.reset();
            path.reset();
            squareBitmap.recycle();
            return clipBitmap;
        }

        Drawable clipDrawable = new BitmapDrawable(clipBitmap);
        Bitmap boundedBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);

        Canvas boundedCanvas = new Canvas(boundedBitmap);
        RectF boundedLayerRect = new RectF(0, 0, min, min);
        paint.setXfermode(null);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // The same inset disc is drawn in white on the fresh bitmap. The SRC_ATOP layer then keeps
        // the clipped image only where that disc already has pixels.
        path.arcTo(circleRect, 0, 180);
        path.arcTo(circleRect, 180, 180);
        path.close();
        boundedCanvas.drawPath(path, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        clipDrawable.setBounds(0, 0, min, min);
        boundedCanvas.saveLayer(boundedLayerRect, paint, Canvas.ALL_SAVE_FLAG);
        clipDrawable.draw(boundedCanvas);
        boundedCanvas.restore();

        paint.reset();
        path.reset();
        // Both intermediates are recycled, and only boundedBitmap reaches the caller.
        clipBitmap.recycle();
        squareBitmap.recycle();
        return boundedBitmap;
    }
}
