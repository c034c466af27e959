/*
 * Binds one GalleryImage to a pager page made of a zoomable gesture image view, an error label and
 * a progress view added at runtime. bindData stores the item and passes both URIs to the image
 * loader. The loader's callbacks drive the progress and error views, then call the empty finish
 * and failure hooks that subclasses can override. Gesture events from the image controller go to
 * an external listener with the bound item and the adapter position. recycle asks the loader to
 * clear the image view.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.alexvasilkov.gestures.GestureController;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoader;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoaderManager;
import com.nd.sdp.android.common.ui.gallery.pagerloader.adapter.ExtendablePageHolder;
import com.nd.sdp.android.common.ui.gallery.pagerloader.listener.OnGestureListener;
import com.nd.sdp.common.ui.gallery.widget.progress.IProgressView;
import com.nd.sdp.common.ui.gallery.widget.progress.ProgressViewManager;
import com.nd.sdp.common.ui.gallery.widget.progress.ProgressViewProvider;

/**
 * Gallery Image PageHolder
 */
public class GalleryImagePageHolder<T extends GalleryImage> extends ExtendablePageHolder<T> {
    /**
     * Taken from GalleryImageLoaderManager for the item's context, and used both to load into the
     * image view and to clear it.
     */
    protected final GalleryImageLoader mGalleryImageLoader;
    protected final GestureImageAdapterView mGestureImageView;
    protected final TextView mTvError;
    protected final IProgressView mProgressBar;
    protected final ViewGroup mContainer;
    /**
     * Null until the first bindData; gesture callbacks pass this value on, so a tap before any
     * bind reports a null item to the listener.
     */
    protected T mGalleryImage;

    /**
     * The image view finds the ViewPager among its parents itself. itemView must be a FrameLayout
     * for the progress view and getContainer.
     */
    public GalleryImagePageHolder(View itemView, ViewGroup container) {
        super(itemView);
        mGalleryImageLoader = GalleryImageLoaderManager.getInstance(itemView.getContext()).getGalleryImageLoader();
        mGestureImageView = itemView.findViewById(R.id.gesture_image_view);
        mTvError = itemView.findViewById(R.id.tvError);
        mContainer = container;
        // Enables pan, zoom, double tap, fill-viewport and exit gestures and centres the image;
        // bindData never touches these settings, so they hold across rebinds.
        mGestureImageView.getController().getSettings().setPanEnabled(true).setZoomEnabled(true).setDoubleTapEnabled(true).setFillViewport(true).setExitEnabled(true).setGravity(Gravity.CENTER);
        // init progress view
        ProgressViewProvider progressViewProvider = ProgressViewManager.getInstance(itemView.getContext())
                .getProgressViewProvider();
        // itemView is cast to FrameLayout just below, so any other root layout throws
        // ClassCastException; the progress view stays hidden until the loader reports onStart.
        mProgressBar = progressViewProvider.get(itemView.getContext());
        ((FrameLayout)itemView).addView((View) mProgressBar, progressViewProvider.getLayoutParams());
        mProgressBar.setVisibility(View.GONE);
    }
    @Override
    public void bindData(T galleryData) {

        // 缓存当前图片引用, 在OnGestureListener监听中使用到该引用
        mGalleryImage = galleryData;

        // 载入图片
        mGalleryImageLoader.loadImage(galleryData.thumbUri, galleryData.uri, mGestureImageView,
                new GalleryImageLoader.Callback() {
                    @Override
                    public void onStart() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progress) {
                        mProgressBar.setProgress(progress);
                    }

                    // Success hides the progress view and any error label left by an earlier
                    // failed bind of this reused holder, then runs the finish hook.
                    @Override
                    public void onFinish() {
                        mProgressBar.setVisibility(View.GONE);
                        mTvError.setVisibility(View.GONE);
                        onImageLoadFinish();
                    }

                    // The error text is set before the label is shown, the progress view is
                    // hidden, and the exception goes to onImageLoadFailed.
                    @Override
                    public void onFail(Exception e) {
                        mTvError.setText(R.string.common_ui_gallery_load_error);
                        mTvError.setVisibility(View.VISIBLE);
                        mProgressBar.setVisibility(View.GONE);
                        onImageLoadFailed(e);
                    }
                });
    }

    @Override
    public View getTrackView() {
        return mGestureImageView;
    }

    @Override
    public void setOnGestureListener(final OnGestureListener onGestureListener) {
        mGestureImageView.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                // With a null listener every callback does nothing, and the boolean ones return
                // false, reporting the gesture as not handled.
                return onGestureListener != null &&
                        onGestureListener.onSingleTapConfirmed(mGestureImageView, mGalleryImage, getAdapterPosition());
            }

            @Override
            public void onLongPress(MotionEvent event) {
                if (onGestureListener != null) {
                    onGestureListener.onLongPress(mGestureImageView, mGalleryImage, getAdapterPosition());
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return onGestureListener != null &&
                        onGestureListener.onDoubleTap(mGestureImageView, mGalleryImage, getAdapterPosition());
            }

            // Down, up/cancel and single-tap-up events are ignored; only confirmed taps, long
            // presses and double taps reach the listener.
            @Override
            public void onDown(MotionEvent event) {

            }

            @Override
            public void onUpOrCancel(MotionEvent event) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onSelect() {
        super.onSelect();
    }

    @Override
    public void recycle() {
        // Only the loader's link to the image view is cleared; the bound item and the gesture
        // listener stay in place until the next bindData.
        mGalleryImageLoader.clear(mGestureImageView);
    }

    /**
     * @return GalleryActivity中container view
     */
    @Override
    public FrameLayout getContainer() {
        // Uses the same cast as the constructor, so it relies on a FrameLayout root.
        return (FrameLayout)itemView;
    }

    /**
     * 图片加载完成钩子
     */
    protected void onImageLoadFinish() {

    }

    /**
     * 图片加载失败钩子
     */
    protected void onImageLoadFailed(Exception e) {

    }
}
