/*
 * Configures the picker for videos only. The selection matches MEDIA_TYPE_VIDEO, the camera is
 * never offered, and the aggregate directory takes id -2.
 */
package com.nd.android.sdp.common.photopicker.strategy;

import android.content.Context;
import android.provider.MediaStore;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;

import rx.Observable;

public class OnlyVideoStrategy implements IStrategy {
    @Override
    public String getBtnText(Context context) {
        return context.getResources().getString(R.string.picker_all_video);
    }

    @Override
    public Observable<PhotoDirectory> getVideoDir(Context context) {
        // A single null keeps the zip in getPhotoDirs from adding a second all-videos entry beside
        // the aggregate one.
        return Observable.just((PhotoDirectory) null);
    }

    @Override
    public String getSelection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }

    @Override
    public int getTopParentId() {
        // -2 is the all-videos directory
        return -2;
    }

    @Override
    public boolean showCamera(int position) {
        return false;
    }
}
