/*
 * Supplies images for Html.fromHtml in a TextView: getDrawable returns a drawable at once and
 * fills it in later. A bitmap already loaded for a source comes from a static WeakHashMap shared
 * by all instances. Otherwise Glide loads the source, showing a loading image first and a failure
 * image on error. Each time the drawable receives a bitmap, its bounds are reset and the TextView
 * is refreshed so the layout picks up the new size.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class HtmlImageGetter implements Html.ImageGetter {

    /**
     * Keys are source strings held weakly, so an entry can vanish once no other strong reference
     * to that string exists; a miss simply loads the image again.
     */
    private static WeakHashMap<String, Bitmap> imageCache = new WeakHashMap<>();

    private final WeakReference<TextView> viewRef;

    private final WeakReference<ImageLoadListener> listenerRef;

    private final int maxWidth;

    public interface ImageLoadListener {

        void onImageLoaded();
    }

    public HtmlImageGetter(TextView tv, int maxWidth) {
        viewRef = new WeakReference<>(tv);
        listenerRef = new WeakReference<>(null);
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final ScaledBitmapDrawable drawable = new ScaledBitmapDrawable();
        final TextView textView = viewRef.get();
        // Without a TextView there is nothing to refresh, so no drawable is built.
        if (textView == null)
            return null;
        Bitmap bitmap = imageCache.get(source);
        // On a cache hit the drawable is sized synchronously and no request is made.
        if (bitmap != null) {
            final TextView container = viewRef.get();
            if (container == null)
                return drawable;

            if (bitmap != null) {
                drawable.setScaledBitmap(container.getContext(), bitmap, maxWidth);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                refreshView(drawable);
            }
            return drawable;
        }
        String url = source;
        Glide.with(AppContextHolder.getContext())
                .load(source)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        onBitmapReady((Bitmap) resource, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                        final TextView container = viewRef.get();
                        if (container == null)
                            return;

                        if (resource != null) {
                            drawable.setScaledBitmap(container.getContext(), resource, maxWidth);
                            // The bitmap is cached under the original source string so later
                            // getDrawable calls for that string hit the cache.
                            imageCache.put(url, resource);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            refreshView(drawable);
                            // The UPDATE_QUESTION_ICON event is posted after every successful
                            // delivery.
                            EventBus.post("UPDATE_QUESTION_ICON");
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        final TextView container = viewRef.get();
                        if (container == null)
                            return;
                        Bitmap bmp = BitmapFactory.decodeResource(container.getResources(), R.drawable.exercise_image_load_begin);
                        drawable.setScaledBitmap(container.getContext(), bmp, maxWidth);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        refreshView(drawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        final TextView container = viewRef.get();
                        if (container == null)
                            return;
                        Bitmap bmp = BitmapFactory.decodeResource(container.getResources(), R.drawable.exercise_image_load_fail);
                        // The failure image is cached under the source, so later calls for that
                        // source show it without retrying the load.
                        imageCache.put(url, bmp);
                        drawable.setScaledBitmap(container.getContext(), bmp, maxWidth);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        refreshView(drawable);
                    }
                });
        return drawable;
    }

    private void refreshView(Drawable drawable) {
        TextView container = viewRef.get();
        if (container == null)
            return;
        // Setting the same text again makes the TextView rebuild its spans and measure the
        // drawable's new bounds; invalidate then redraws it.
        container.setText(container.getText());
        container.invalidate();
        ImageLoadListener il = listenerRef.get();
        // The listener is held weakly, so it is called only while it is still reachable elsewhere.
        if (il != null)
            il.onImageLoaded();
    }
}
