/*
 * Gallery video fetched over the network. getPlayUri asks a cache strategy for the local file that
 * belongs to originVideoUri and emits that file's Uri when the file exists. Otherwise it downloads
 * into the file through the shared video loader and forwards each progress event to the caller's
 * callback on the main thread. The strategy is either passed at construction or created as a
 * NetVideoCacheStrategy the first time it is needed.
 */
package com.nd.sdp.android.common.ui.gallery.page.video;

import android.content.Context;
import android.net.Uri;

import com.nd.sdp.android.common.ui.gallery.page.video.cachestrategy.IVideoCacheStrategy;
import com.nd.sdp.android.common.ui.gallery.page.video.cachestrategy.NetVideoCacheStrategy;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadProgress;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.DownloadResource;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.GalleryVideoLoaderManager;
import com.nd.sdp.android.common.ui.gallery.page.video.loader.IGalleryVideoLoader;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 在线视频, 下载策略
 */

public class NetGalleryVideo extends GalleryVideo {

    /**
     * Null after the two-argument constructor until getVideoCacheStrategy fills it.
     */
    private IVideoCacheStrategy videoCacheStrategy;

    protected NetGalleryVideo(Uri thumbNetPath, Uri videoNetPath) {
        super(thumbNetPath, videoNetPath);
    }

    protected NetGalleryVideo(Uri thumbNetPath, Uri videoNetPath, IVideoCacheStrategy videoCacheStrategy) {
        super(thumbNetPath, videoNetPath);
        this.videoCacheStrategy = videoCacheStrategy;
    }

    public static NetGalleryVideo newVideo(Uri thumbUri, Uri videoNetPath, IVideoCacheStrategy videoCacheStrategy) {
        return new NetGalleryVideo(thumbUri, videoNetPath, videoCacheStrategy);
    }

    public static NetGalleryVideo newVideo(Uri thumbUri, Uri videoNetPath) {
        return new NetGalleryVideo(thumbUri, videoNetPath);
    }

    @Override
    public Observable<Uri> getPlayUri(final Context context, final IGalleryVideoLoader.Callback callback) {
        final IVideoCacheStrategy videoCacheStrategy = getVideoCacheStrategy(context);
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                // getFile runs on the thread the subscriber chose; in the page holder that is
                // Schedulers.io().
                subscriber.onNext(videoCacheStrategy.getFile(originVideoUri));
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<File, Observable<Uri>>() {

            @Override
            public Observable<Uri> call(final File file) {
                // The download chain is built on every call, but flatMap subscribes to it only
                // when the file does not exist yet. An existing file short-circuits to its Uri.
                Observable<Uri> download = download(context, file, videoCacheStrategy, callback);
                return file.exists() ? Observable.just(Uri.fromFile(file)) : download;
            }
        });
    }

    private Observable<Uri> download(Context context, final File file, IVideoCacheStrategy
            videoCacheStrategy, final IGalleryVideoLoader.Callback callback) {
        // The resource carries the remote Uri, the final file and the strategy's temp file. last()
        // keeps only the final DownloadProgress and signals an error if the loader emits none; map
        // then turns that event into the Uri of the final file.
        return GalleryVideoLoaderManager.getInstance(context)
                .getGalleryVideoLoader()
                .download(new DownloadResource(originVideoUri, file, videoCacheStrategy.getTempFile(originVideoUri)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<DownloadProgress>() {
                    @Override
                    public void call(DownloadProgress downloadProgress) {
                        if (callback != null) {
                            callback.onProgress(downloadProgress.total, downloadProgress.current);
                        }
                    }
                })
                .last()
                .map(new Func1<DownloadProgress, Uri>() {
                    @Override
                    public Uri call(DownloadProgress downloadProgress) {
                        return Uri.fromFile(file);
                    }
                });
    }

    private IVideoCacheStrategy getVideoCacheStrategy(Context context) {
        // Created once and then kept, so later calls reuse the same strategy instance.
        if (videoCacheStrategy == null) {
            videoCacheStrategy = new NetVideoCacheStrategy(context);
        }
        return videoCacheStrategy;
    }

}
