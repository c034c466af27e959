package com.nd.android.sdp.common.photoviewpager.download;

import android.content.Context;

import com.nd.android.sdp.common.photoviewpager.util.PhotoUtils;

import java.io.File;

import rx.Observable;

/** Fetches a video page's file; emits the progress in percent. */
public final class VideoDownloadFactory {
    private VideoDownloadFactory() {
    }

    public static Observable<Integer> create(Context context, String url, File file) {
        return PhotoUtils.download(context, url, file);
    }
}
