/*
 * Gallery video whose Uri the player opens directly: getPlayUri emits originVideoUri at once, with
 * no download and no call to the callback.
 */
package com.nd.sdp.android.common.ui.gallery.page.video;

import android.content.Context;
import android.net.Uri;

import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;

import rx.Observable;

/**
 * 本地视频
 */

public class LocalGalleryVideo extends GalleryVideo {

    /**
     * The single-Uri form uses one Uri as both cover and source, so the thumbnail loader receives
     * the video Uri itself.
     */
    protected LocalGalleryVideo(Uri localURI) {
        super(localURI, localURI);
    }

    protected LocalGalleryVideo(Uri thumbUri, Uri localVideoUri) {
        super(thumbUri, localVideoUri);
    }

    public static LocalGalleryVideo newLocalVideo(Uri localPath) {
        return new LocalGalleryVideo(localPath);
    }

    public static LocalGalleryVideo newLocalVideo(Uri thumbUri, Uri localVideoUri) {
        return new LocalGalleryVideo(thumbUri, localVideoUri);
    }

    @Override
    public Observable<Uri> getPlayUri(Context context, IGalleryVideoLoader.Callback callback) {
        // Observable.just captures originVideoUri at call time; the context and the callback are
        // ignored.
        return Observable.just(originVideoUri);
    }
}
