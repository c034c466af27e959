/*
 * Supplies images for Html.fromHtml: each img URL gets an HtmlImageDrawable at once. The drawable
 * is filled synchronously from a process-wide bitmap cache, or later by Universal Image Loader.
 * Once a bitmap arrives, the drawable is sized to the scaled image. A relayout of the TextView is
 * then posted 200 ms later, because the image span measured the still-empty drawable when the text
 * was set.
 */
package com.nd.up91.module.exercise.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class HtmlImageGetter implements Html.ImageGetter {
    /**
     * Held weakly so pending loads do not keep a destroyed view alive; each step stops once the
     * reference is cleared.
     */
    private final WeakReference<TextView> textViewRef;
    private final int maxWidth;
    /**
     * Shared by all instances and keyed by URL; entries are only added, never removed.
     */
    private static Map<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

    public HtmlImageGetter(TextView textView, int maxWidth) {
        textViewRef = new WeakReference<TextView>(textView);
        this.maxWidth = maxWidth;
    }

    @Override
    public Drawable getDrawable(final String url) {
        final HtmlImageDrawable drawable = new HtmlImageDrawable();

        TextView textView = textViewRef.get();
        if (textView == null) {
            // When the view is already gone, null is returned and no load starts.
            return null;
        }

        Bitmap bitmap = imageCache.get(url);
        if (bitmap != null) {
            TextView view = textViewRef.get();
            if (view == null) {
                return drawable;
            }
            if (bitmap != null) {
                drawable.setBitmap(view.getContext(), bitmap, maxWidth);
                // The outer bounds are what the ImageSpan measures, so they are set to the inner
                // image's intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                scheduleRedraw(drawable);
            }
            return drawable;
        }

        ImageLoader.getInstance().loadImage(url,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        Log.d("HtmlImageParser.onLoadingComplete", imageUri);
                        // A null bitmap is stored too but reads back as a cache miss, so the next
                        // request for that URL loads again.
                        imageCache.put(url, bitmap);
                        TextView textView = textViewRef.get();
                        if (textView == null) {
                            return;
                        }
                        if (null != bitmap) {
                            drawable.setBitmap(textView.getContext(), bitmap, maxWidth);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            scheduleRedraw(drawable);
                        }
                    }
                });

        return drawable;
    }

    private void scheduleRedraw(Drawable drawable) {
        TextView textView = textViewRef.get();
        if (textView == null) return;
        final Runnable redrawTask = new Runnable() {
            @Override
            public void run() {
                refreshTextView();
            }
        };
        textView.postDelayed(redrawTask, 200);
    }

    /**
     * Setting max height or ellipsize makes the TextView request a new layout, so it is remeasured
     * around the resized image spans; its parent is asked to lay out again too.
     */
    private void refreshTextView() {
        TextView textView = textViewRef.get();
        if (textView == null) return;
        textView.invalidate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            textView.setMaxHeight(99999);
        } else {
            textView.setEllipsize(null);
        }

        ViewParent parent = textView.getParent();
        if(parent != null) {
            parent.requestLayout();
        }
        textView.invalidate();
    }
}
