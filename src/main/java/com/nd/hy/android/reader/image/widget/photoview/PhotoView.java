/*
 * Wraps an ImageView in a PhotoViewAttacher that owns zoom, pan and taps; the view itself only
 * picks the attacher's base fit, and it recomputes that fit whenever the flag, the drawable or the
 * view size changes, because the choice compares the picture's shape with the view's.
 */
package com.nd.hy.android.reader.image.widget.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A zoomable image of the reader. With fit-width on, a picture taller than the view fills the
 * view's width instead of fitting whole.
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;
    private boolean fitWidth;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher places the picture through the image matrix, so the view's own scale type
        // must be MATRIX; the attacher's scale type then decides the base fit.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
        applyFit();
    }

    private void applyFit() {
        Drawable d = getDrawable();
        // The picture is tall when its height/width beats the view's: a 1000x3000 picture (3.0) in
        // a 1080x1920 view (1.78) with fit-width on gives CENTER_CROP, which fills the width.
        // Before layout the width is 0, so the fit stays FIT_CENTER until onSizeChanged runs this
        // again.
        boolean tall = d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0
                && (float) d.getIntrinsicHeight() / d.getIntrinsicWidth() > (float) getHeight() / getWidth();
        attacher.setScaleType(fitWidth && tall ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can set a drawable before the attacher field is assigned, so the
        // field is still null then.
        if (attacher != null) {
            attacher.update();
            applyFit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyFit();
    }

    public void setMaximumScale(float scale) {
        attacher.setMaximumScale(scale);
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    public float getScale() {
        return attacher.getScale();
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }

    public void setOnMatrixChangeListener(PhotoViewAttacher.OnMatrixChangedListener listener) {
        attacher.setOnMatrixChangeListener(listener);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        attacher.setOnViewTapListener(listener);
    }
}
