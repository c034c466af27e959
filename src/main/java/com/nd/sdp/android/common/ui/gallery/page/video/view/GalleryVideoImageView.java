/*
 * Gesture-enabled image view that fits the image loader's ViewAdapter interface. The loader reads
 * and sets the drawable through the view's standard image methods and gets the view itself back.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.ViewAdapter;

public class GalleryVideoImageView extends GestureImageView implements ViewAdapter {

    public GalleryVideoImageView(Context context) {
        super(context);
    }

    /**
     * Passes a zero default style attribute on to the three-argument constructor.
     */
    public GalleryVideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Drawable getCurrentDrawable() {
        return getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    @Override
    public View getView() {
        return this;
    }
}
