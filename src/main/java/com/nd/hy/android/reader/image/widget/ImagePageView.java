/*
 * Shows one page image in a PhotoView, loading it with Glide into a bitmap target that switches
 * between a loading indicator, the image and a tap-to-reload view. Zoom is kept in step across
 * pages through static state. Touching a page makes it the active page, and only the active page
 * turns its matrix changes into a shared scale. That scale is pushed to every other registered
 * page and applied to images that load later. Pages list themselves through weak references when
 * constructed and remove themselves on detach.
 */
package com.nd.hy.android.reader.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.hy.android.reader.core.ReaderListenerRegistry;
import com.nd.hy.android.reader.image.R;
import com.nd.hy.android.reader.image.widget.listener.ScaleSyncListener;
import com.nd.hy.android.reader.image.widget.photoview.PhotoView;
import com.nd.hy.android.reader.image.widget.photoview.PhotoViewAttacher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePageView extends FrameLayout implements ScaleSyncListener, PhotoViewAttacher.OnMatrixChangedListener {

    /**
     * Index of the page that last intercepted a touch. onMatrixChanged ignores other pages, so a
     * page that only receives a synced scale does not broadcast it back.
     */
    private static int activePage;

    /**
     * Zoom shared by all pages. It is clamped to 1..5 in onMatrixChanged and applied to each
     * bitmap as it is shown.
     */
    private static float sharedScale = 1;

    int lastWidth;

    protected PhotoView photoView;

    protected View loadingView;

    protected View reloadView;

    protected int pageIndex;

    protected String imageUrl;

    protected String appId;

    protected SimpleTarget<Bitmap> glideTarget;

    protected boolean fitWidth;

    /**
     * Weak references let a discarded page drop out of notifications, because get() then returns
     * null.
     */
    private static List<WeakReference<ScaleSyncListener>> instances = new ArrayList<>();

    public ImagePageView(Context context, boolean fitWidth) {
        super(context);
        this.fitWidth = fitWidth;
        initViews(context);

    }

    private void initViews(Context context) {
        removeAllViews();
        // With attachToRoot true, inflate returns this layout itself, so the click listener set on
        // container applies to the whole page.
        View container = LayoutInflater.from(context).inflate(R.layout.reader_image_page_view, this, true);
        photoView = (PhotoView) container.findViewById(R.id.pv_image);
        photoView.setFitWidth(fitWidth);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        loadingView = container.findViewById(R.id.ll_loading);
        reloadView = container.findViewById(R.id.tv_reload);
        glideTarget = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation animation) {
                showBitmap(resource, animation);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                photoView.setImageBitmap(null);
                loadingView.setVisibility(View.VISIBLE);
                reloadView.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                photoView.setImageBitmap(null);
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
                photoView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.GONE);
            }

            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                loadingView.setVisibility(View.GONE);
                photoView.setVisibility(View.VISIBLE);
                photoView.setImageBitmap(resource);
                photoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 80 ms after the bitmap is set and applies the current shared zoom,
                        // so a page that loads later opens at the same zoom as the others.
                        photoView.setScale(sharedScale);
                        photoView.postInvalidate();
                    }
                }, 80);
            }

        };
        photoView.setMaximumScale(5.0F);
        photoView.setOnMatrixChangeListener(this);
        reloadView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImage();
            }
        });
        register();

        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != ReaderListenerRegistry.get(appId)) {
                    ReaderListenerRegistry.get(appId).onGestureSingleTapUp(null);
                }

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        // When the parent is a tap listener such as HackyViewPager, photo taps reach it and can
        // turn pages.
        if (parent instanceof PhotoViewAttacher.OnViewTapListener) {
            photoView.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) parent);
        }

    }

    public void bindImage(int pageIndex,String imageUrl) {
        String url = imageUrl;
        if (!imageUrl.startsWith("https://") && !imageUrl.startsWith("http://") && !imageUrl.startsWith("file://")) {
            url = "file://" + imageUrl;
        }
        this.pageIndex = pageIndex;
        this.imageUrl = url;
        loadImage();
    }

    private void loadImage() {
         Glide.with(getContext()).load(imageUrl).asBitmap().into(glideTarget);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void onMatrixChanged(RectF rect) {
        if (activePage != pageIndex) {
            return;
        }
        int w = (int) rect.width();
        if (lastWidth == w) {
            return;
        }
        // The first width seen is only recorded, so the initial fit of an image is not broadcast
        // as a zoom.
        if (lastWidth == 0) {
            lastWidth = w;
            return;
        }
        lastWidth = w;
        RectF rectF = photoView.getDisplayRect();
        // Dividing the displayed width by the current scale gives the width at scale 1, truncated
        // to an int. For example, 1500 at scale 1.5 gives 1000; a rect width of 1500 then yields
        // 1.5, while 6000 yields 6, which is clamped to 5.
        float scaleW = (int) (rectF.width() / photoView.getScale());
        sharedScale = rect.width() / scaleW;

        if (sharedScale > 5.0F) {
            sharedScale = 5.0F;
        } else if (sharedScale < 1.0F) {
            sharedScale = 1.0F;
        }
        // The reader listener is told to reset its scale before the new value reaches the other
        // pages.
        if (null != ReaderListenerRegistry.get(appId)) {
            ReaderListenerRegistry.get(appId).resetScale();
        }

        notifyScaleChanged(sharedScale);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregister();
        // Clearing the target cancels any pending load and triggers onLoadCleared, which hides the
        // page's views.
        Glide.clear(glideTarget);
    }

    public static void resetSharedScale() {
        sharedScale = 1;
    }

    private synchronized void register() {

        for (WeakReference<ScaleSyncListener> reference : instances) {
            if (reference.get() != null && reference.get() == this) {
                return;
            }
        }
        instances.add(new WeakReference<ScaleSyncListener>(this));
    }

    private synchronized void unregister() {
        Iterator<WeakReference<ScaleSyncListener>> iterator = instances.iterator();
        while (iterator.hasNext()) {
            WeakReference<ScaleSyncListener> reference = iterator.next();
            if (reference.get() != null && reference.get() == this) {
                iterator.remove();
                return;
            }
        }

    }

    private synchronized void notifyScaleChanged(float scale) {
        for (WeakReference<ScaleSyncListener> reference : instances) {
            if (reference.get() != null) {
                // Every live page is called, this one included; onScaleChanged skips the page
                // whose index matches the sender.
                reference.get().onScaleChanged(pageIndex, scale);
            }
        }
    }

    @Override
    public void onScaleChanged(int page, float scale) {
        if (pageIndex != page) {
            photoView.setScale(scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs before the children get the event, marking this page active as soon as a touch
        // reaches it.
        activePage = pageIndex;
        return super.onInterceptTouchEvent(ev);
    }

    public void setFitWidth(boolean fitWidth) {
        // Only stores the flag. photoView received fitWidth in initViews, so a later call does not
        // reach it.
        this.fitWidth = fitWidth;
    }
}
