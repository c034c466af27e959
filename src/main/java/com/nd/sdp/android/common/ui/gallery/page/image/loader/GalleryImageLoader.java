/*
 * Declares the contract between the gallery and an image backend: showing an original image in a
 * gallery view with an optional thumbnail, downloading the original to a local file, checking
 * whether it is already cached, and cancelling work by view or by URI. Progress is reported as a
 * percentage from 0 to 100. Each operation reports through its own callback interface.
 */
package com.nd.sdp.android.common.ui.gallery.page.image.loader;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.io.File;

public interface GalleryImageLoader {

    /**
     * The thumbnail may be null. In that case the Glide implementation loads only the original,
     * using the view's current drawable as the placeholder.
     */
    void loadImage(Uri thumbnail, Uri originalUri, ViewAdapter currentView, Callback callback);

    void downloadImage(Context context, Uri originalUri, DownloadCallback callback);

    void checkCache(Context context, Uri originalUri, CheckCallback checkCallback);

    void clear(View view);

    /**
     * Cancels the download and cache-check requests that were registered under this URI.
     */
    void clear(Uri originalUri);

    interface Callback {

        void onStart();

        /**
         * @param progress (0-100)
         */
        void onProgress(int progress);

        void onFinish();

        void onFail(Exception e);
    }

    /**
     * In the Glide implementation, onCacheHit follows onChecked(true) and is never called when
     * onChecked reports false.
     */
    interface CheckCallback {
        /**
         * 检查缓存结果
         *
         * @param valid true:检查结果有效 false:检查失败，results无效
         */
        void onChecked(boolean valid);
        /**
         * 原图处于缓存
         *
         */
        void onCacheHit(File file);
    }

    interface DownloadCallback {
        /**
         * 原图处于缓存
         *
         */
        void onCacheHit(File file);

        /**
         * 下载准备
         *
         */
        void onStart();

        /**
         * 下载进度
         *
         * @param progress progress (0-100)
         */
        void onProgress(int progress);

        /**
         * 下载完成
         *
         */
        void onFinish();

        /**
         * 下载失败
         */
        void onFail(Exception e);

        /**
         * 下载取消
         */
        void onCancel();

        /**
         * 这张图片被缓存了，可以直接使用
         */
        void onSuccess(File resource);

        /**
         * 本地缓存无命中
         */
        void onCacheMiss(File resource);

    }
}
