package com.nd.android.sdp.common.photoviewpager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable image that decodes a local file subsampled to at most the screen's size, so large
 * pictures fit in memory.
 */
public class SubsamplingScaleImageView extends PhotoView {
    private boolean zoomEnabled = true;
    private boolean panEnabled = true;

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns false when the file cannot be decoded as a picture. */
    public boolean setImage(ImageSource source) {
        Bitmap bitmap = source.bitmap != null ? source.bitmap : decode(source.path);
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        return true;
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > Math.max(max, 1) * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        setZoomable(zoomEnabled && panEnabled);
    }

    /** A picture that cannot be moved is kept at its fitted scale, so it cannot be zoomed either. */
    public void setPanEnabled(boolean enabled) {
        panEnabled = enabled;
        setZoomable(zoomEnabled && panEnabled);
    }
}
