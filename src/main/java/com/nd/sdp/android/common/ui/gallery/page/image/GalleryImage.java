/*
 * Holds the URIs for one gallery page: an optional thumbnail shown first and a required display
 * image; instances come from newImage, which checks the display URI before building.
 */
package com.nd.sdp.android.common.ui.gallery.page.image;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;
import com.nd.sdp.android.common.ui.gallery.pagerloader.utils.Preconditions;

/**
 * 图片数据
 */
public class GalleryImage implements GalleryData {


    @Nullable
    public Uri thumbUri;
    @NonNull
    public Uri uri;

    /**
     * @param thumbUri 缩略图
     * @param uri 显示图
     */
    protected GalleryImage(@Nullable Uri thumbUri, @NonNull Uri uri) {
        this.thumbUri = thumbUri;
        this.uri = uri;
    }

    /**
     * 通用图片构造函数
     * @param thumbUri 缩略图
     * @param uri  显示图
     * @return  {@link GalleryImage}
     */
    public static GalleryImage newImage(@Nullable Uri thumbUri, @NonNull Uri uri) {
        // A null display URI is rejected here, so this factory never hands the loader a missing
        // main image.
        Preconditions.checkNotNull(uri, "Image Uri cannot be null");
        return new GalleryImage(thumbUri,  uri);
    }
}
