/*
 * Base data for one gallery video: it holds a cover Uri and a source Uri in public fields, and
 * each subclass decides in getPlayUri how the source becomes a Uri the player can open.
 */
package com.nd.sdp.android.common.ui.gallery.page.video;

import android.content.Context;
import android.net.Uri;

import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;
import com.nd.sdp.android.common.ui.gallery.pagerloader.model.GalleryData;

import rx.Observable;

/**
 * 图片浏览器视频(原始视频+视频缩略图)
 */
public abstract class GalleryVideo implements GalleryData {
    /**
     * 视频封面
     */
    public Uri thumbnailUri;
    /**
     * 视频原始地址
     */
    public Uri originVideoUri;

    /**
     * Neither argument is checked; both Uris are stored as passed.
     */
    protected GalleryVideo(Uri thumbnailUri, Uri originVideoUri) {
        this.thumbnailUri = thumbnailUri;
        this.originVideoUri = originVideoUri;
    }

    /**
     * 获取视频的URI(网络视频会先下载到本地然后返回本地文件的Uri)
     *
     * @param context 上下文
     * @param callback 下载回调结果
     * @return Uri
     */
    public abstract Observable<Uri> getPlayUri(Context context, IGalleryVideoLoader.Callback callback);
}
