/*
 * Reads the MediaStore Files table for the picker. getMedias streams Photo items for one folder,
 * for the all-media view or for the all-videos view (-2), with optional paging. getPhotoDirs
 * groups rows by parent folder into PhotoDirectory entries, prepends an aggregate entry from the
 * strategy and zips in the strategy's optional video directory. toPhotos maps paths back to Photo
 * items. Each method queries lazily on subscription and skips missing, empty or .thumbnails files.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.android.file.MediaStoreHelper2;
import com.nd.android.sdp.common.photopicker.entity.Photo;
import com.nd.android.sdp.common.photopicker.entity.PhotoDirectory;
import com.nd.android.sdp.common.photopicker.strategy.IStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Func2;

public class MediaStoreHelper {

    /**
     * Id of the aggregate all-media directory. -2 is used for all videos, and getMedias treats any
     * id >= 0 as a real folder.
     */
    public static final int ID_ALL_PHOTO_PARENT = -1;

    /**
     * 顺序为 _id, _data, date_added, media_type
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
    };


    /**
     * parentId chooses the filter. -2 gives all non-empty videos and ignores the strategy. A
     * negative id other than -2 uses the strategy filter alone. A non-negative id also restricts
     * DATA to a dirPath prefix. Paging applies only when mLimit > 0 and mOffset >= 0.
     */
    public static Observable<Photo> getMedias(final Context context, final int parentId, final String dirPath , final ArrayList<String> cannotSelects, final IStrategy strategy, final int mOffset, final int mLimit) {
        return Observable.create(new Observable.OnSubscribe<Photo>() {
            @Override
            public void call(Subscriber<? super Photo> subscriber) {
                Cursor data = null;
                try {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    ContentResolver contentResolver = context.getContentResolver();
                    String selection;
                    String[] selectionArgs = null;
                    // -2 is the all-videos directory
                    if (parentId == -2){
                        selection = MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    } else {
                        selection = MediaStore.MediaColumns.SIZE + ">0 AND " + strategy.getSelection();
                        if (parentId >= 0) {
                            selection += " AND " + MediaStore.MediaColumns.DATA + " like ?";
                            // The prefix match also catches subfolders, which the loop below
                            // drops. For example, dirPath "/sdcard/DCIM" gives the argument
                            // "/sdcard/DCIM%".
                            selectionArgs = new String[]{dirPath + "%"};
                        }
                    }
                    String sortOrder = MediaStore.MediaColumns.DATE_ADDED+" DESC";
                    // Below API 30, paging is appended to the sort order in the form "limit
                    // offset,count". For example, offset 40 and limit 20 give "date_added DESC
                    // limit 40,20". From API 30, a query Bundle carries the same values.
                    if (Build.VERSION.SDK_INT < 30) {
                        if (mLimit > 0 && mOffset >= 0) {
                            sortOrder += " limit " + mOffset + "," + mLimit;
                        }
                       data = contentResolver.query(uri, IMAGE_PROJECTION ,  selection , selectionArgs, sortOrder);
                    } else {
                      Bundle sqlQueryBundle = createSqlQueryBundle(selection, selectionArgs,  MediaStore.MediaColumns.DATE_ADDED+" DESC", mOffset, mLimit);
                      data = contentResolver.query(uri, IMAGE_PROJECTION ,  sqlQueryBundle , null);
                    }
                    if (data != null) {
                        int dataIndx=data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                        while (data.moveToNext()) {
                            if (dirPath!=null) {
                                // skip files in sub-directories of dirPath
                                String cursorLayerDir = data.getString(dataIndx);
                                // A row is skipped when its last slash lies past dirPath's length,
                                // meaning the file is in a subfolder. With dirPath "/a/b",
                                // "/a/b/c.jpg" has its last slash at 4 and is kept, while
                                // "/a/b/d/c.jpg" has it at 6 and is skipped.
                                if (cursorLayerDir != null && cursorLayerDir.lastIndexOf('/') > dirPath.length()) {
                                    continue;
                                }
                            }
                            // Rows rejected by cursorToPhoto are skipped, so a page can yield
                            // fewer items than mLimit.
                            Photo photo = cursorToPhoto(data,cannotSelects);
                            if (photo == null) {
                                continue;
                            }

                            subscriber.onNext(photo);
                        }
                        subscriber.onCompleted();
                    } else {
                        // A null cursor completes with no items.
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    if (data != null) {
                        data.close();
                    }
                }
            }
        });

    }

    /**
     * Builds the API 30 query Bundle. It returns null only when selection, args and sort are all
     * null, which getMedias never passes, since it always supplies a selection and a sort.
     */
    private static Bundle createSqlQueryBundle(
            String selection, String[] selectionArgs, String sortOrder, int offset, int limit) {
        if (selection == null && selectionArgs == null && sortOrder == null) {
            return null;
        }
        Bundle queryArgs = new Bundle();
        if (selection != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
        }
        if (selectionArgs != null) {
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
        }
        if (sortOrder != null) {
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, sortOrder);
        }

        // The limit key is set only for a positive limit and a non-negative offset, for example
        // "20 offset 40" for limit 20 and offset 40.
        if (limit > 0 && offset >= 0) {
            queryArgs.putString("android:query-arg-sql-limit", limit + " offset " + offset);
        }

        return queryArgs;

    }

    /**
     * Converts the current row, or returns null for an empty path, a missing or zero-length file,
     * or a file inside a .thumbnails folder. A path listed in cannotSelects is kept but marked
     * unselectable.
     */
    private static Photo cursorToPhoto(Cursor data, ArrayList<String> cannotSelects) {
        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        //获取图片id
        int idCol = data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
        if (idCol == -1) {
            return null;
        }
        int id = data.getInt(idCol);

        File file = new File(path);
        String parentName = file.getParentFile().getName();

        if (!file.exists() || file.length() <= 0 || parentName.equalsIgnoreCase(".thumbnails")) {
            return null;
        }

        int mediaType = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));

        Photo photo = new Photo(id, path, mediaType);

        if (cannotSelects!=null&&cannotSelects.contains(path)){
            photo.setCannotSelect(true);
        }
        return photo;
    }


    /**
     * Grouping record for one MediaStore row in getPhotoDirs. The first row seen for a parent
     * represents that folder, and its count accumulates the folder's other rows.
     */
    public static class DirItem {
        //默认Photo 1

        public long _ID;
        public String DATA;
        public int PARENT;
        public String DATE_ADDED;
        public int MEDIA_TYPE;
        /**
         * Starts at 1 for the row itself; increase adds one for each further row with the same
         * PARENT.
         */
        public int count=1;

        public DirItem(long _ID, String DATA, int PARENT, String DATE_ADDED, int MEDIA_TYPE) {
            this._ID = _ID;
            this.DATA = DATA;
            this.PARENT = PARENT;
            this.DATE_ADDED = DATE_ADDED;
            this.MEDIA_TYPE = MEDIA_TYPE;
        }

        public void increase(){
            count+=1;
        }


    }

    /**
     * Groups rows by PARENT, keeping the first row of each group and incrementing its count for
     * each later row. Rows with parents 5, 7, 5 give two items: parent 5 with count 2 and parent 7
     * with count 1. HashMap iteration means the output order does not follow the cursor order.
     */
    private static List<DirItem> getListByGroup(List<DirItem> res) {
        List<DirItem> newList = new ArrayList<>();
        Map<Integer, DirItem> map = new HashMap<>();
        for (DirItem friendDTO : res) {
            if (map.containsKey(friendDTO.PARENT)) {//判断是否已存在该分组
                DirItem dirItem = map.get(friendDTO.PARENT);//从map中获取该组数据
                dirItem.increase();
                map.put(friendDTO.PARENT, dirItem);
            } else {//不存在则系增加到map中
                map.put(friendDTO.PARENT, friendDTO);
            }
        }

        for (Map.Entry<Integer, DirItem> entry : map.entrySet()) {
            newList.add(entry.getValue());
        }
        return newList;
    }



    private static final String[] DIR_PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.PARENT,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
    };

    /**
     * The result list holds, in order: the aggregate entry (the strategy's top id and label, the
     * summed count, and the first folder's cover), then the strategy's video directory if there is
     * one, then the folders.
     */
    public static Observable<List<PhotoDirectory>> getPhotoDirs(final Context context,final IStrategy strategy) {
        return Observable.create(new Observable.OnSubscribe<PhotoDirectory>() {
            @Override
            public void call(Subscriber<? super PhotoDirectory> subscriber) {
                Cursor data = null;
                try {
                    Uri uri = MediaStore.Files.getContentUri("external");
                    ContentResolver contentResolver = context.getContentResolver();

                    String selection =  MediaStore.MediaColumns.SIZE + ">0 AND " + strategy.getSelection();

                    // Rows come newest first, so grouping keeps each folder's most recent file as
                    // its cover.
                    data = contentResolver.query(uri, DIR_PROJECTION ,  selection , null, MediaStore.MediaColumns.DATE_ADDED +" DESC");
                    if (data == null) {
                        subscriber.onCompleted();
                        return;
                    }

                    List<DirItem> dirItems = new ArrayList<>();
                    while (data.moveToNext()) {
                        int parent = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT));
                        long _ID = data.getLong(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                        String DATA = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        int MEDIA_TYPE = data.getInt(data.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
                        String DATE_ADDED = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    dirItems.add(new DirItem(_ID,DATA,parent,DATE_ADDED,MEDIA_TYPE));
                    }

                    List<DirItem> dirGroupItems = getListByGroup(dirItems);

                    if(dirGroupItems== null || dirGroupItems.isEmpty()){
                        subscriber.onCompleted();
                        return;
                    }

                    for (DirItem dirItem : dirGroupItems) {
                        int parent = dirItem.PARENT;
                        long _ID = dirItem._ID;
                        String DATA = dirItem.DATA;
                        int count = dirItem.count;
                        // A folder is dropped when its representative row fails the file checks,
                        // even if other files in it are valid.
                        if (TextUtils.isEmpty(DATA)) {
                            continue;
                        }
                        File f = new File(DATA);
                        File file = f.getParentFile();
                        String parentName = file.getName();

                        if (!f.exists() || f.length() <= 0 || parentName.equalsIgnoreCase(".thumbnails")) {
                            continue;
                        }

                        boolean isVideo = dirItem.MEDIA_TYPE == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                        // The directory id is MediaStore's PARENT value and the cover is the
                        // representative row's id. isVideo describes only that cover row.
                        subscriber.onNext(new PhotoDirectory(parent, file.getAbsolutePath(), _ID, file.getName(), count, isVideo));
                    }

                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                } finally {
                    if (data != null) {
                        data.close();
                    }
                }

            }
        }).toList().map(new Func1<List<PhotoDirectory>, List<PhotoDirectory>>() {
            @Override
            public List<PhotoDirectory> call(List<PhotoDirectory> photoDirectories) {
                // An empty list gets no aggregate entry, but the zip below can still insert the
                // video directory at index 0.
                if (photoDirectories.isEmpty()){
                    return photoDirectories;
                }
                int count = 0;
                for (PhotoDirectory directory : photoDirectories) {
                    // Folders dropped by the file checks contribute nothing to the sum.
                    count += directory.getCount();
                }
                final PhotoDirectory firstDir = photoDirectories.get(0);
                // The aggregate goes to index 0 and reuses the cover of the list's first folder.
                // For example, folders with counts 3 and 4 produce a top entry with count 7.
                photoDirectories.add(0, new PhotoDirectory(strategy.getTopParentId(), null,
                        firstDir.getCoverId(), strategy.getBtnText(context), count, firstDir.isCoverVideo()));
                return photoDirectories;
            }

        }).zipWith(strategy.getVideoDir(context), new Func2<List<PhotoDirectory>, PhotoDirectory, List<PhotoDirectory>>() {
            @Override
            public List<PhotoDirectory> call(List<PhotoDirectory> photoDirectories, PhotoDirectory videoDir) {
                if (videoDir != null) {
                    // zipWith pairs the single list with one video item, so the strategy's
                    // Observable must emit exactly once. The entry lands right after the
                    // aggregate, or at index 0 when the list is empty.
                    photoDirectories.add(Math.min(1, photoDirectories.size()), videoDir);
                }
                return photoDirectories;
            }
        });


    }

    /**
     * 将路径列表转换为 Photo 列表
     * @param context context
     * @param paths 输入
     * @return photos 转换输出
     */
    public static Observable<List<Photo>> toPhotos(final Context context, final List<String> paths) {
        // Null or empty input yields one null list rather than an empty one.
        if (paths == null || paths.isEmpty()) {
            return Observable.just((List<Photo>) null);
        }
        // toList collects the emitted photos into one list in input order, leaving out skipped
        // paths.
        return Observable.create(new Observable.OnSubscribe<Photo>() {
            @Override
            public void call(Subscriber<? super Photo> subscriber) {

                for (int i = 0; i < paths.size(); i++) {
                    Cursor cursor = null;
                    try {
                        String path = paths.get(i);
                        ContentResolver contentResolver = context.getContentResolver();

                        Uri uri = MediaStore.Files.getContentUri("external");

                        // A MediaStore id resolved from the path takes priority; without one, the
                        // query matches the DATA column against the raw path.
                        String mediaId = MediaStoreHelper2.getMediaIdFromUri(context, path);
                        String selection;
                        String[] selectionArgs;
                        if (TextUtils.isEmpty(mediaId)) {
                            selection = MediaStore.MediaColumns.DATA + " = ?";
                            selectionArgs = new String[]{path};
                        } else {
                            selection = MediaStore.MediaColumns._ID + " = ?";
                            selectionArgs = new String[]{mediaId};
                        }
                        cursor = contentResolver.query(uri, IMAGE_PROJECTION ,  selection , selectionArgs, null);
                        // A null cursor ends processing of all remaining paths.
                        if (cursor == null) {
                            subscriber.onCompleted();
                            break;
                        }
                        Photo photo = null;
                        if (cursor.moveToFirst()) {
                            // cannotSelects is null, so no photo returned here is marked
                            // unselectable.
                            photo = cursorToPhoto(cursor,null);
                        }
                        if (photo == null) {
                           continue;
                        }
                        subscriber.onNext(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                subscriber.onCompleted();
            }
        
        }).toList();
    }


}
