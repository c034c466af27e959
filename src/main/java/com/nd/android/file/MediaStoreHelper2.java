/*
 * Wraps Android's MediaStore content provider: it builds item URIs from a media type and id, looks
 * up records in the external files table by id or path and turns the first row into a
 * MediaFileInfo, decodes bitmaps through a read-only file descriptor, and inserts new image or
 * video rows. All methods are static and take a Context for its ContentResolver. Insertion runs
 * insertMedia, which calls getContentUri to pick the table and buildContentValues to fill the row;
 * decodeBitmap relies on openDescriptor and closes what it opens.
 */
package com.nd.android.file;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaStoreHelper2 extends BaseMediaHelper
{

    /** * 查询uri的投影数组 */
    static String[] PROJECTION = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.PARENT, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.TITLE,};


    /**
     * 给定多媒体类型和id 返回多媒体uri
     */
    public static Uri buildMediaUri(int type, long id)
    {
        // The id is appended as the last path segment of the matching external table URI, e.g.
        // image type with id 42 gives the Images external URI followed by /42; any other type
        // value returns null.
        switch (type)
        {
            case MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
            case MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE:
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
            case MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO:
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
            default:
                return null;
        }
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; with no slash
     * lastIndexOf is -1, so substring(0) returns the whole string, and null input throws.
     */
    @Deprecated
    public static String getFileName(String pathandname){
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);
    }
    /**
     * Returns the _ID of the first row the URI resolves to, as a decimal string, or "" when the
     * URI is empty, maps to an existing File, has no rows, or the lookup fails.
     */
    public static String getMediaIdFromUri(Context context,String uri){
        if(TextUtils.isEmpty(uri)){
            return "";
        }
        String mediaId = "";
        Uri tempUri =   Uri.parse(uri);
        File file = IMFileUtils.uriToFile(tempUri);
        // mediaId is still empty here, so URIs backed by an existing file skip the provider query.
        if(file!=null&&file.exists()){
            return  mediaId;
        }
        Cursor cursor = null;
        ContentResolver contentResolver = context.getContentResolver();
        try
        {
            cursor = contentResolver.query(tempUri, null, null, null, null);
            // If query returns null this call throws, and the catch below leaves the result empty.
            if (cursor.moveToFirst())
            {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
                mediaId = cursor.getInt(idColumn)+"";
            }
        }
        catch (Exception e)
        {
            // Any failure, including getColumnIndexOrThrow finding no _ID column, is only logged;
            // the caller sees an empty string.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return mediaId;
    }
    /**
     * 根据id查询多媒体
     */
    public static MediaFileInfo queryById(Context context, String id)
    {
        // Queries the external files table with _ID bound as a selection argument; sorting by
        // DATE_ADDED descending means the newest row is taken if several match. Returns null when
        // nothing matches or any exception occurs.
        Cursor cursor =null;
        MediaFileInfo fileItem = null;
        try
        {
            Uri curUri = MediaStore.Files.getContentUri("external");
            cursor = context.getContentResolver().query(curUri, PROJECTION, MediaStore.Files.FileColumns._ID + "=?", new String[]{id}, MediaStore.MediaColumns.DATE_ADDED + " DESC");

            if (cursor != null && cursor.moveToFirst())
            {
                // Copies the projected columns into the builder; DATE_ADDED is projected but not
                // stored.
                fileItem = MediaFileInfo.builder().setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))).setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))).setParentId( cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT))).setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))).setMimeType( cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))).setTitle(     cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))).setSize( cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))).build();

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return fileItem;
    }

    /**
     * 根据path查询多媒体,唯一确定一个文件的path
     */
    public static MediaFileInfo queryByPath(Context context, String path)
    {

        // Same lookup as queryById but matched on the DATA path column; there is no catch here, so
        // a failing query or missing column propagates to the caller after the cursor is closed.
        Cursor cursor =null;
        MediaFileInfo fileItem = null;
        try
        {
            Uri curUri = MediaStore.Files.getContentUri("external");
            cursor = context.getContentResolver().query(curUri, PROJECTION, MediaStore.Files.FileColumns.DATA+ "=?", new String[]{path}, MediaStore.MediaColumns.DATE_ADDED + " DESC");

            if (cursor != null && cursor.moveToFirst())
            {
                fileItem = MediaFileInfo.builder().setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))).setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))).setParentId( cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.PARENT))).setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE))).setMimeType( cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE))).setTitle(     cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE))).setSize( cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE))).build();

            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return fileItem;
    }

    /**
     * Returns null when the URI is null, the descriptor cannot be opened or decoding fails. With
     * options set to inJustDecodeBounds, BitmapFactory fills in the size fields and returns null.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options)
    {
        Bitmap bitmap=null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        if (uri != null)
        {
            try
            {
                parcelFileDescriptor = openDescriptor(context, uri, "r");
                if (parcelFileDescriptor != null)
                {
                    if (options == null)
                    {
                        bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    }
                    else
                    {
                        bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Closed in every case, since this method opened it.
                if (parcelFileDescriptor != null)
                {
                    try
                    {
                        parcelFileDescriptor.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * 插入一张空照片,返回插入的uri
     */
    public static Uri insertEmptyMedia(Context context)
    {
        // With empty path and MIME type, getContentUri picks the Images table and
        // buildContentValues returns no values, so a bare image row is inserted.
        return insertMedia(context, "", "");
    }

    /**
     * 插入一条多媒体记录,返回插入的uri
     * @param path 显示名称
     * @param mimeType 类型 如“image/jpeg”
     */
    public static Uri insertMedia(Context context, String path, String mimeType)
    {
        // The storage state only matters inside getContentUri; both branches send the same insert.
        // A null mimeType throws there, since contains is called on it.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return  context.getContentResolver().insert(getContentUri(mimeType), buildContentValues(path, mimeType));
        }else{
            return context.getContentResolver().insert(getContentUri(mimeType), buildContentValues(path, mimeType));
        }

    }

    /**
     * 根据mimeType及存储状态返回多媒体表的uri
     */
    protected static Uri getContentUri(String mimeType)
    {
        // Mounted storage selects external tables, any other state internal ones; a MIME type
        // without "video/", such as "audio/mpeg" or "", maps to the Images table. E.g. "video/mp4"
        // with storage mounted gives the Video external URI.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            if (mimeType.contains("video/"))
            {
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else
            {
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
        }else{
            if (mimeType.contains("video/"))
            {
                return MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            }
            else
            {
                return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
        }

    }

    /**
     * 构建插入用的ContentValues
     */
    public static ContentValues buildContentValues(String path, String mimeType)
    {
        // Returns an empty set when either argument is empty, and also for types containing
        // neither "video/" nor "image/".
        ContentValues cv = new ContentValues();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType))
        {
            return cv;
        }
        if (mimeType.contains("video/"))
        {
            if (!TextUtils.isEmpty(path)){
                cv.put(MediaStore.Video.Media.DISPLAY_NAME, path);
            }
            cv.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
            // DATE_TAKEN is set to the insert time in milliseconds since the epoch.
            cv.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        else if (mimeType.contains("image/"))
        {
            if (!TextUtils.isEmpty(path)){
                cv.put(MediaStore.Images.Media.DISPLAY_NAME, path);
            }
            cv.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        }
        return cv;
    }


    /**
     * Returns null for a null URI; otherwise the resolver opens the descriptor in the given mode,
     * e.g. "r", and a missing target throws FileNotFoundException. The caller must close the
     * returned descriptor.
     */
    public static ParcelFileDescriptor openDescriptor(Context context,Uri photoUri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor parcelFileDescriptor = null;
        if(photoUri!=null){
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(photoUri,mode);
        }
        return  parcelFileDescriptor;
    }


}
