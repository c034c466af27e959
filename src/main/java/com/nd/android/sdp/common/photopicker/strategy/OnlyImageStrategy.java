/*
 * Configures the picker for images only. The selection matches MEDIA_TYPE_IMAGE, no separate video
 * directory is produced, and the aggregate directory uses the all-photo parent id.
 */
package com.nd.android.sdp.common.photopicker.strategy;

import android.content.Context;
import android.provider.MediaStore;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;
import com.nd.android.sdp.common.photopicker.utils.MediaStoreHelper;

import rx.Observable;

public class OnlyImageStrategy implements IStrategy {


    private boolean isShowCamera;

    public OnlyImageStrategy(boolean isShowCamera) {
        this.isShowCamera = isShowCamera;

    }

    @Override
    public boolean showCamera(int position) {
        // The camera cell appears only at position -1, and only when the constructor enabled it.
        return isShowCamera && position == -1;
    }


    @Override
    public String getBtnText(Context context) {
        return context.getResources().getString(R.string.picker_all_image);
    }

    @Override
    public Observable<PhotoDirectory> getVideoDir(Context context) {
        // Emits one null item, so the zipWith in getPhotoDirs still gets its single pairing and
        // adds no video entry.
        return Observable.just((PhotoDirectory) null);
    }

    @Override
    public String getSelection() {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
    }

    @Override
    public int getTopParentId() {
        return MediaStoreHelper.ID_ALL_PHOTO_PARENT;
    }
}
