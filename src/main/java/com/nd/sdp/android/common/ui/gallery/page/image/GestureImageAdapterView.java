/*
 * Gesture image view that also implements ViewAdapter, so the image loader can read and set its
 * drawable and reach the underlying View through one type; each adapter method forwards to the
 * matching ImageView or GestureImageView call.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.ViewAdapter;

/**
 * 可以添加{@link ViewAdapter}视图装饰类
 */
public class GestureImageAdapterView extends GestureImageView implements ViewAdapter {
    public GestureImageAdapterView(Context context) {
        super(context);
    }

    public GestureImageAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
    public void applyState(State state) {
        super.applyState(state);
    }

    @Override
    public View getView() {
        // Returns itself, because the adapter and the view are the same object.
        return this;
    }
}
