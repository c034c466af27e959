/*
 * Queries the external MediaStore Files table and exposes the results as RxJava Observables: a
 * paged list of photos or videos, a list of folders grouped by parent directory, and the photos
 * matching a list of paths. Each query builds its SQL selection as a string, runs only when the
 * Observable is subscribed, and turns cursor rows into Photo or PhotoBucket objects. Rows whose
 * file is missing, zero-length or inside a .thumbnails folder are dropped. The Bucket argument
 * supplies the media-type filter, the id and name of the combined folder entry, and an extra cover
 * entry for folder listings.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.entity.PhotoBucket;
import com.nd.android.sdp.common.photopicker.selection.Bucket;

import java.io.File;
import java.util.List;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

public class MediaStoreQuery {
    /**
     * Columns read by createPhotoFromCursor, so every query that feeds that method must use this
     * projection.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE
    };

    /**
     * Adds PARENT and a count column; with the group-by that queryFolders forces into the
     * selection, the count is the number of matching files in each parent folder, and queryFolders
     * reads it back by the literal name "count(_id)".
     */
    private static final String[] FOLDER_PROJECTION = new String[] {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.PARENT,
            MediaStore.Files.FileColumns.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            "count(" + MediaStore.Files.FileColumns._ID + ")"
    };

    /**
     * 根据目录id查询相册photo
     */
    public static Observable<Photo> queryPhotos(final Context context,
                                         final int bucketId,
                                         final Bucket bucket,
                                         final int offset,
                                         final int count) {
        // Nothing is queried until subscription, and each new subscriber runs the query again.
        return Observable.create(new Observable.OnSubscribe<Photo>() {
            @Override
            public void call(Subscriber<? super Photo> subscriber) {
                Cursor cursor = null;
                try {
                    final Uri contentUri = MediaStore.Files.getContentUri("external");
                    final ContentResolver contentResolver = context.getContentResolver();
                    // The selection always starts with the size filter followed by AND, so the
                    // branch below must finish the expression.
                    String selection = "";
                    selection += MediaStore.Files.FileColumns.SIZE + ">0 AND "; //只查询大于0byte 的图片

                    // bucketId -2 selects all videos and ignores the bucket's own filter;
                    // otherwise the bucket filter applies, a non-negative id also limits it to
                    // that parent folder, and any other negative id means all folders, e.g. id 5
                    // gives "_size>0 AND <filter> AND parent=5".
                    if (bucketId == -2) { //查询全部的视频
                        selection += MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    } else {
                        selection += bucket.getSelection();

                        if (bucketId >= 0) { //查询相册
                            selection += " AND " + MediaStore.Files.FileColumns.PARENT + "=" + bucketId;
                        }
                    }

                    String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
                    //分页查询
                    if (count > 0 && offset >= 0) {
                        // The limit rides on the sort order because query() has no limit argument;
                        // offset 40 and count 20 give "date_added DESC limit 40,20", which skips
                        // the 40 newest rows and returns the next 20.
                        sortOrder += " limit " + offset + "," + count;
                    }
                    cursor = contentResolver.query(contentUri, IMAGE_PROJECTION, selection, null, sortOrder);
                    // A null cursor is treated as an empty result: the subscriber completes with
                    // no items.
                    if (cursor == null) {
                        subscriber.onCompleted();
                        return;
                    }

                    while (cursor.moveToNext()) {
                        // Rejected rows are skipped, so a page can emit fewer than count items
                        // even when more rows exist.
                        Photo photo = createPhotoFromCursor(cursor);
                        if( photo != null)
                            subscriber.onNext(photo);
                    }
                    subscriber.onCompleted();
                } finally {
                    // The cursor is closed whether the loop ends normally or by an exception.
                    if (cursor != null)
                        cursor.close();
                }
            }
        });
    }

    /**
     * Returns null for an empty path, a missing or zero-length file, or a file whose parent folder
     * is named .thumbnails in any letter case; otherwise builds a Photo from the id, the path and
     * whether MEDIA_TYPE is video.
     */
    @Nullable
    private static Photo createPhotoFromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor
                .getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        String path = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        Photo photo = null;
        if (!TextUtils.isEmpty(path)) { //过滤掉掉不存在的路径
            File file = new File(path);
            String dirname = file.getParentFile().getName();//获取文件夹名称
            if (file.exists() && file.length() > 0 && !dirname.equalsIgnoreCase(".thumbnails")) { //过滤掉掉不存在以及大小为0的文件
                boolean isVideo = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))
                        == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                photo = new Photo(id, path,isVideo);
            }
        }
        return photo;
    }

    /**
     * 扫描相册目录
     */
    public static Observable<List<PhotoBucket>> queryFolders(final Context context, final Bucket bucket) {
        // Emits one PhotoBucket per grouped row, gathers them with toList, puts a combined entry
        // first, then zips in the result of bucket.loadCover.
        return Observable.create(new Observable.OnSubscribe<PhotoBucket>() {
            @Override
            public void call(Subscriber<? super PhotoBucket> subscriber) {
                Cursor cursor = null;
                try {
                    final Uri contentUri = MediaStore.Files.getContentUri("external");
                    final ContentResolver contentResolver = context.getContentResolver();
                    String selection = "";
                    selection += MediaStore.Files.FileColumns.SIZE + ">0 AND "; //只查询大于0byte 的图片
                    selection += bucket.getSelection();
                    // The provider wraps the selection in parentheses, so this closes that
                    // parenthesis early and opens "group by (parent "; the provider's own closing
                    // parenthesis then ends the group-by clause.
                    selection += " and 1=1) group by (" + MediaStore.Files.FileColumns.PARENT + " "; //force "group by (" sql
                    String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

                    cursor = contentResolver.query(contentUri, FOLDER_PROJECTION, selection, null, sortOrder);

                    if (cursor == null) {
                        subscriber.onCompleted();
                        return;
                    }

                    while (cursor.moveToNext()) {
                        int parent = cursor.getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT));
                        long coverId = cursor.getLong(cursor
                                .getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        String path = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                        // Read by the literal column name built in FOLDER_PROJECTION.
                        int photoCount = cursor.getInt(cursor
                                .getColumnIndexOrThrow("count(_id)"));

                        // One file path stands for the whole group, so if that file fails the
                        // checks the entire folder is left out; its parent folder name becomes the
                        // display name, and its _ID becomes the cover id.
                        if (!TextUtils.isEmpty(path)) { //过滤掉掉不存在的路径
                            File file = new File(path);
                            String dirname = file.getParentFile().getName();//获取文件夹名称
                            if (file.exists() && file.length() > 0 && !dirname.equalsIgnoreCase(".thumbnails")) { //过滤掉掉不存在以及大小为0的文件
                                boolean isVideo = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))
                                        == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                                subscriber.onNext(new PhotoBucket(parent,coverId, dirname, photoCount,isVideo));
                            }
                        }
                    }
                    subscriber.onCompleted();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        })
                .toList()
                .map(new Func1<List<PhotoBucket>, List<PhotoBucket>>() {
                    @Override
                    public List<PhotoBucket> call(List<PhotoBucket> bucketList) {
                        // An empty list stays empty, with no combined entry.
                        if (!bucketList.isEmpty()) {
                            final int count = bucketList.size();
                            int total = 0;
                            for (int i = 0; i < count; i++) {
                                PhotoBucket photoBucket = bucketList.get(i);
                                total += photoBucket.getCount();
                            }
                            // prepend an entry covering all folders
                            PhotoBucket first = bucketList.get(0);
                            // The combined entry takes its id and name from the bucket and its
                            // cover and isAllMedia flag from the first folder; its count is the
                            // sum of all folder counts, e.g. folders with 3 and 7 files give 10.
                            bucketList.add(0, new PhotoBucket(bucket.getBucketId(), first.getCoverId(), bucket.getDisplayName(context), total, first.isAllMedia()));
                        }
                        return bucketList;
                    }
                })
                .zipWith(bucket.loadCover(context), new rx.functions.Func2<List<PhotoBucket>, PhotoBucket, List<PhotoBucket>>() {
                    // zip pairs the single list with the first item from loadCover, so if
                    // loadCover completes without emitting, no list is emitted at all.
                    @Override
                    public List<PhotoBucket> call(List<PhotoBucket> photoBuckets, PhotoBucket videoBucket) {
                        if (videoBucket != null) {
                            // Placed right after the combined entry at index 0, or first when the list is empty.
                            photoBuckets.add(Math.min(1, photoBuckets.size()), videoBucket);
                        }
                        return photoBuckets;
                    }
                });
    }

    /**
     * 根据图片路径集合查找相对应的图片
     * @param context 上下文
     * @return 图片集合Observable
     */
    public static Observable<List<Photo>> queryPhotosByPaths(@NonNull final Context context, @Nullable final List<String> paths) {
        // Returns a single null list rather than an empty one, so the query never runs with an
        // empty "in ()" clause.
        if (paths == null || paths.isEmpty()) {
            return Observable.just((List<Photo>) null);
        }
        return Observable.create(new Observable.OnSubscribe<Photo>() {
            @Override
            public void call(Subscriber<? super Photo> subscriber) {
                // Builds one placeholder per path, e.g. 3 paths give "(?,?,?)" once the trailing
                // comma is swapped for ")"; the paths themselves go in as bound selection
                // arguments.
                String placeholders = "(";
                String[] selectionArgs = new String[paths.size()];
                int index = 0;
                for (String path : paths) {
                    placeholders += "?";
                    placeholders += ",";
                    selectionArgs[index++] = String.valueOf(path);
                }
                placeholders = placeholders.substring(0, placeholders.length() - 1) + ")";
                Cursor cursor = null;
                try {
                    final Uri contentUri = MediaStore.Files.getContentUri("external");
                    final ContentResolver contentResolver = context.getContentResolver();
                    String selection = MediaStore.Files.FileColumns.DATA + " in " + placeholders;

                    // No sort order is given, so results follow the provider's order, not the
                    // order of paths; paths with no matching row or failing the file checks are
                    // simply absent, and a duplicated path matches its row only once.
                    cursor = contentResolver.query(contentUri, IMAGE_PROJECTION, selection, selectionArgs, null);
                    if (cursor == null) {
                        subscriber.onCompleted();
                        return;
                    }

                    while (cursor.moveToNext()) {
                        Photo photo = createPhotoFromCursor(cursor);
                        if( photo != null)
                            subscriber.onNext(photo);
                    }
                    subscriber.onCompleted();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }).toList();
    }
}
