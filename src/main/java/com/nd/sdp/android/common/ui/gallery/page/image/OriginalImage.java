/*
 * Image data that adds an original-resolution URI to the thumbnail and display URIs; the factory
 * picks this subclass only when a usable original URI is given.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 原图数据
 */
public class OriginalImage extends GalleryImage {

    @NonNull
    public final Uri originalUri;

    /**
     * @param thumbUri 缩略图
     * @param pictureUri 显示图
     */
    protected OriginalImage(@Nullable Uri thumbUri, @NonNull Uri pictureUri, @NonNull Uri originalUri) {
        super(thumbUri, pictureUri);
        this.originalUri = originalUri;
    }

    /**
     * 构造含有原图信息的图片数据
     * @param thumbUri 缩略图
     * @param pictureUri 显示图
     * @param originalUri 原图
     * @return 含有原图的图片数据
     */
    public static GalleryImage newOriginal(@Nullable Uri thumbUri, @NonNull Uri pictureUri, @Nullable Uri originalUri) {
        // A null original, or one whose string form is empty, yields a plain GalleryImage, so
        // callers must check the runtime type before treating the result as an OriginalImage.
        if (originalUri == null || TextUtils.isEmpty(originalUri.toString())) {
            return new GalleryImage(thumbUri, pictureUri);
        }
        return new OriginalImage(thumbUri, pictureUri, originalUri);
    }
}
