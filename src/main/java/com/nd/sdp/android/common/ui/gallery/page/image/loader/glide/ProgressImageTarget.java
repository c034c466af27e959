/*
 * Displays Glide drawables in a gallery view through its ViewAdapter, timing each load so that a
 * result arriving within 150 ms replaces the drawable at once instead of animating. startTime
 * holds the uptime when a load starts. It is reset to 0 when a load is cleared, fails or counts as
 * fast, and a zero start is treated as fast. All drawable changes go through the inner adapter
 * that wraps the gallery view.
 */
package com.nd.sdp.android.common.ui.gallery.page.image.loader.glide;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.ViewAdapter;

public class ProgressImageTarget extends ViewTarget<View, GlideDrawable> {
    private final GlideAnimation.ViewAdapter mView;
    private long startTime = 0L;
    private static final long NO_ANIMATION_INTERVAL = 150L;


    protected ProgressImageTarget(ViewAdapter galleryViewAdapter) {
        super(galleryViewAdapter.getView());
        this.mView = new GallleryViewAdapter(galleryViewAdapter);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
        startTime = 0;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        startTime = 0;
        // errorDrawable is set through the gallery adapter even when it is null.
        mView.setDrawable(errorDrawable);
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        long loadTime = 0;
        // For example, a load started at uptime 1000 and ready at 1100 gives 100 ms, below 150, so
        // the drawable is set directly. Ready at 1300 gives 300 ms, so the animation is kept.
        if (startTime != 0L) {
            loadTime = SystemClock.uptimeMillis() - startTime;
        }

        // Skip the animation when the load finished quickly
        if (loadTime < NO_ANIMATION_INTERVAL) {
            startTime = 0;
            animation = null;
        }

        // The drawable is also set directly when the animation declines to run, so the result is
        // never left undisplayed.
        if (animation == null || !animation.animate(resource, mView)) {
            mView.setDrawable(resource);
        }
        // Starts animated drawables such as GIFs once set on the view, faded in or not.
        resource.start();
    }


    /**
     * Forwards Glide's view-adapter calls to the gallery's ViewAdapter, so that animations and
     * direct sets both go through the gallery's own drawable handling.
     */
    private class GallleryViewAdapter implements GlideAnimation.ViewAdapter {
        private final ViewAdapter mGalleryViewAdapter;

        public GallleryViewAdapter(ViewAdapter galleryViewAdapter) {
            mGalleryViewAdapter = galleryViewAdapter;
        }

        @Override
        public View getView() {
            return mGalleryViewAdapter.getView();
        }

        @Override
        public Drawable getCurrentDrawable() {
            return mGalleryViewAdapter.getCurrentDrawable();
        }

        @Override
        public void setDrawable(Drawable drawable) {
            mGalleryViewAdapter.setDrawable(drawable);
        }
    }
}
