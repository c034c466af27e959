/*
 * Configures the picker for images and videos together, with a selection that ORs both media
 * types. getVideoDir queries MediaStore lazily for non-empty videos, so getPhotoDirs can insert an
 * all-videos directory (id -2) next to the all-media entry. Whether the camera cell appears is
 * fixed by the constructor, and it can only appear at position -1.
 */
package com.nd.android.sdp.common.photopicker.strategy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.nd.android.sdp.common.photopicker.R;
import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;
import com.nd.android.sdp.common.photopicker.utils.MediaStoreHelper;

import rx.Observable;
import rx.Subscriber;

public class VideoAndImageStrategy implements IStrategy {


    private boolean isShowCamera;
    public VideoAndImageStrategy(boolean isShowCamera){
        this.isShowCamera = isShowCamera;
    }


    @Override
    public boolean showCamera(int position) {
        return isShowCamera && position == -1;
    }

    @Override
    public String getSelection() {
        // The parentheses keep the OR grouped when callers prepend "size>0 AND ". That gives
        // size>0 AND (image OR video), not (size>0 AND image) OR video.
        return " ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE
                + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE
                + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                + ") ";
    }

    @Override
    public String getBtnText(Context context) {
        return context.getResources().getString(R.string.picker_video_image);
    }

    /**
     * Only the id is read, because it serves as the cover of the all-videos directory.
     */
    private static final String[] VIDEO_DIR_PROJECTION = new String[] {
            MediaStore.Video.Media._ID,
    };
    @Override
    public Observable<PhotoDirectory> getVideoDir(final Context context) {
        // The query runs on each subscription and on the subscriber's thread; nothing is read
        // until subscribe is called.
        Observable<PhotoDirectory> videoObservable = Observable.create(new Observable.OnSubscribe<PhotoDirectory>() {
            @Override
            public void call(Subscriber<? super PhotoDirectory> subscriber) {
                Cursor data = null;
                try {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    ContentResolver contentResolver = context.getContentResolver();

                    String selection = MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

                    // Rows are sorted newest first, so the first row is the most recent video and
                    // becomes the cover.
                    data = contentResolver.query(uri, VIDEO_DIR_PROJECTION ,  selection , null, MediaStore.MediaColumns.DATE_ADDED +" DESC");
                    // A null cursor still emits null before completing, so zipWith receives
                    // exactly one item.
                    if (data == null) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        return;
                    }
                    int count = data.getCount();
                    if (count > 0) {
                        // The row count becomes the directory's count, and the path is null
                        // because the entry spans every folder.
                        data.moveToNext();
                        long cover_id = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        // -2 is the all-videos directory
                        subscriber.onNext(new PhotoDirectory(-2, null, cover_id
                                , context.getString(R.string.picker_all_video), count, true));
                    } else {
                        // With no matching videos, null is emitted so that no video entry gets
                        // added.
                        subscriber.onNext(null);
                    }
                    subscriber.onCompleted();
                } finally {
                    if (data!=null){
                        data.close();
                    }
                }
            }
        });

        return videoObservable;

    }

    @Override
    public int getTopParentId() {
        return MediaStoreHelper.ID_ALL_PHOTO_PARENT;
    }
}
