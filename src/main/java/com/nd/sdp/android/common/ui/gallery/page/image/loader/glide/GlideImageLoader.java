/*
 * Implements the gallery loader on Glide 3. loadImage shows an image in a gallery view with an
 * optional fading thumbnail and reports progress for http URIs. downloadImage fetches the original
 * into Glide's cache and reports the file. checkCache asks whether the original is already cached
 * without fetching it. Download and check targets are kept in two maps keyed by the original URI
 * so that clear(Uri) can cancel them, and each target drops its own entry when it completes. Every
 * entry point first validates the context and returns silently if it is null or a destroyed
 * activity.
 */
package com.nd.sdp.android.common.ui.gallery.page.image.loader.glide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.collection.ArrayMap;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.GalleryImageLoader;
import com.nd.sdp.android.common.ui.gallery.page.image.loader.ViewAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class GlideImageLoader implements GalleryImageLoader {

    // Serves only what is already in the disk cache; any network fetch fails
    private final StreamModelLoader<String> cacheOnlyStreamLoader = new StreamModelLoader<String>() {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
            return new DataFetcher<InputStream>() {
                @Override
                public InputStream loadData(Priority priority) throws Exception {
                    throw new IOException();
                }

                @Override
                public void cleanup() {
                }

                @Override
                public String getId() {
                    // Glide builds the cache key from this id, so the lookup finds only entries
                    // cached under an id equal to the same URL string.
                    return model;
                }

                @Override
                public void cancel() {
                }
            };
        }
    };

    /**
     * 原图下载target
     */
    private ArrayMap<Uri, Target> mDownloadTarget = new ArrayMap<>();

    /**
     * 检查缓存target
     */
    private ArrayMap<Uri, Target> mCheckCacheTarget = new ArrayMap<>();

    /**
     * The context is not used, but parseModule in the manager requires a constructor with exactly
     * this signature.
     */
    public GlideImageLoader(Context context) {
    }

    @Override
    public void loadImage(Uri thumbnail, Uri originalUri, ViewAdapter currentView, final Callback callback) {
        // The context comes from the target view, so Glide.with ties the request to that view's
        // lifecycle.
        Context context = currentView.getView().getContext();
        try {
            checkContext(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        RequestManager requestManager = Glide.with(context);
        DrawableTypeRequest<String> builder;
        // Only URIs whose string starts with "http", https included, go through the progress
        // loader. Other URIs, such as file or content URIs, use Glide's default loaders and report
        // no progress.
        if (originalUri.toString().startsWith("http")) {
            builder = requestManager.using(new ProgressStreamModelLoader(new ProgressAdapter(callback))).load(originalUri.toString());
        } else {
            builder = requestManager.load(originalUri.toString());
        }

        // Use a copy of the currently shown drawable as placeholder
        Drawable currentDrawable = null;
        // A drawable that has a constant state is cloned and mutated, so the placeholder does not
        // share mutable state with the one still on screen. Otherwise the same instance is reused.
        // An empty view gives a null placeholder.
        if (currentView.getCurrentDrawable() != null && currentView.getCurrentDrawable().getConstantState() != null) {
            currentDrawable = currentView.getCurrentDrawable().getConstantState().newDrawable().mutate();
        } else if (currentView.getCurrentDrawable() != null) {
            currentDrawable = currentView.getCurrentDrawable();
        }

        // SOURCE caching keeps the original bytes rather than a resized result. The thumbnail
        // request below caches its resized result instead.
        DrawableRequestBuilder<String> stringDrawableRequestBuilder = builder
                .load(originalUri.toString())
                .dontAnimate()
                .placeholder(currentDrawable)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
        if (thumbnail != null) {
            // The thumbnail fades in through ANIMATOR and stays visible until the full image is
            // ready.
            stringDrawableRequestBuilder.thumbnail(Glide.with(context)
                    .load(thumbnail.toString())
                    .animate(ANIMATOR)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT));
        }
        // onStart is called before the request is handed to the target, so the callback sees it
        // before any progress or result.
        callback.onStart();
        stringDrawableRequestBuilder.listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        callback.onFail(e);
                        // Returning false lets Glide still deliver the failure to
                        // ProgressImageTarget.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        callback.onFinish();
                        // Returning false lets Glide still hand the drawable to
                        // ProgressImageTarget for display.
                        return false;
                    }
                })
                .into(new ProgressImageTarget(currentView));

    }

    @Override
    public void downloadImage(Context context, final Uri originalUri, final DownloadCallback callback) {
        try {
            checkContext(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // Downloads always use the progress loader, whatever the URI scheme.
        ProgressStreamModelLoader progressStreamModelLoader = new ProgressStreamModelLoader(new DowloadProgressAdapter(callback));
        ProgressFileTarget fileTarget = Glide.with(context)
                .using(progressStreamModelLoader)
                .load(originalUri.toString())
                .downloadOnly(new ProgressFileTarget() {

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        mDownloadTarget.remove(originalUri);
                    }

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // On success the callbacks fire in the order onCacheHit, onSuccess,
                        // onFinish, each receiving the same cached file.
                        mDownloadTarget.remove(originalUri);

                        callback.onCacheHit(resource);

                        callback.onSuccess(resource);

                        callback.onFinish();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        callback.onFail(e);
                        mDownloadTarget.remove(originalUri);
                    }

                });

        // The target is stored after the request is issued. A second download of the same URI
        // replaces the earlier entry, so clear(Uri) then cancels only the newest one.
        mDownloadTarget.put(originalUri, fileTarget);

    }

    @Override
    public void checkCache(Context context, final Uri originalUri, final CheckCallback checkCallback) {
        try {
            checkContext(context);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        }

        // The URL string is the same as in a download, but the request goes through the cache-only
        // loader, so a cache miss surfaces as onLoadFailed and onChecked(false).
        ProgressFileTarget fileTarget = Glide.with(context)
                .using(cacheOnlyStreamLoader)
                .load(originalUri.toString())
                .downloadOnly(new ProgressFileTarget() {

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        mCheckCacheTarget.remove(originalUri);
                        checkCallback.onChecked(false);
                    }

                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        mCheckCacheTarget.remove(originalUri);
                        checkCallback.onChecked(true);
                        checkCallback.onCacheHit(resource);
                    }

                });
        mCheckCacheTarget.put(originalUri, fileTarget);

    }

    /**
     * view的请求runnable要取消，防止view被回收后又设置显示图片
     * 加载图例请求的target清除
     */
    @Override
    public void clear(View view) {
        Glide.clear(view);
    }

    @Override
    public void clear(Uri originalUri) {
        // Entries are removed before Glide.clear is called. Check targets have no onLoadCleared
        // override, so they would otherwise stay in the map, while download targets also remove
        // themselves when cleared.
        Target fileTarget = mDownloadTarget.get(originalUri);
        if (fileTarget != null) {
            mDownloadTarget.remove(originalUri);
            Glide.clear(fileTarget);
        }

        fileTarget = mCheckCacheTarget.get(originalUri);
        if (fileTarget == null) {
            return;
        }
        mCheckCacheTarget.remove(originalUri);
        Glide.clear(fileTarget);
    }

    /**
     * Converts byte counts into a percentage for Callback, using long arithmetic before the cast.
     * For example, 512 of 2048 bytes gives 51200 / 2048 = 25, and 2048 of 2048 gives 100. isDone
     * is ignored.
     */
    private static class ProgressAdapter implements ProgressStreamModelLoader.ProgressListener {

        private final Callback mCallback;

        ProgressAdapter(Callback callback) {
            mCallback = callback;
        }

        @Override
        public void progress(long bytesRead, long totalBytes, boolean isDone) {
            mCallback.onProgress((int) (bytesRead * 100 / totalBytes));
        }
    }

    /**
     * Uses the same percentage formula as ProgressAdapter, but reports to a DownloadCallback.
     */
    private static class DowloadProgressAdapter implements ProgressStreamModelLoader.ProgressListener {

        private final DownloadCallback mCallback;

        DowloadProgressAdapter(DownloadCallback callback) {
            mCallback = callback;
        }

        @Override
        public void progress(long bytesRead, long totalBytes, boolean isDone) {
            mCallback.onProgress((int) (bytesRead * 100 / totalBytes));
        }
    }

    /**
     * Starts the thumbnail fully transparent and fades it to opaque with the view animator's
     * default duration.
     */
    private static final ViewPropertyAnimation.Animator ANIMATOR = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View view) {
            view.setAlpha(0f);
            view.animate().alpha(1f);
        }
    };

    /**
     * Throws when the context is null, or when on the main thread it resolves to a destroyed
     * activity; the check follows the ContextWrapper base-context chain until an Activity or a
     * non-wrapper is reached. Application contexts and calls made off the main thread pass
     * unchecked. The method returns true on every path, so callers rely only on the exception.
     */
    private boolean checkContext(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        } else if (Util.isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                assertNotDestroyed(activity);
                return true;
            } else {
                return context instanceof ContextWrapper ? this.checkContext(((ContextWrapper) context).getBaseContext()) : true;
            }
        } else {
            return true;
        }
    }

    private static void assertNotDestroyed(Activity activity) throws IllegalArgumentException {
        // Activity.isDestroyed exists only from API 17, so on older versions a destroyed activity
        // passes this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            throw new IllegalArgumentException("You cannot start a load for a destroyed activity");
        }
    }

}
