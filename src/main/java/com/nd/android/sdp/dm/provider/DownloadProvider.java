/*
 * A content provider that stores download records in one SQLite table. The table is created with
 * every DownloadContract column on first open, at schema version 1. Every call works on that one
 * table, whatever uri it is given. query ties the returned cursor to the uri, and insert, update
 * and delete notify the uri after writing. Cursors from this provider therefore see the change
 * when a record is written through the same uri.
 */
package com.nd.android.sdp.dm.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.nd.android.sdp.dm.provider.download.DownloadContract;

/**
 * Keeps the download records in a SQLite table and serves them at {@link DownloadContract#CONTENT_URI}.
 */
public class DownloadProvider extends ContentProvider {
    public static final String AUTHORITY = "com.nd.android.sdp.dm.provider";
    private static final String DATABASE_NAME = "sdp_download.db";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database lazily. The table is created on the first get*Database
        // call, not here.
        helper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + DownloadContract.TABLE_NAME + " ("
                        + DownloadContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DownloadContract.URL + " TEXT, "
                        + DownloadContract.PATH + " TEXT, "
                        + DownloadContract.MODULE + " TEXT, "
                        + DownloadContract.TOTAL + " INTEGER, "
                        + DownloadContract.STATE + " INTEGER, "
                        + DownloadContract.PROGRESS + " INTEGER, "
                        + DownloadContract.MD5 + " TEXT, "
                        + DownloadContract.DATE + " INTEGER, "
                        + DownloadContract.FLAGS + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // true tells the system the provider loaded; no database work has happened yet.
        return true;
    }

    private void notifyChange(Uri uri) {
        // getContext can be null before the provider is attached, so the notification is skipped
        // then.
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(DownloadContract.TABLE_NAME, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registers the cursor for the uri, so notifyChange calls from the writes below reach its
        // observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same directory MIME type, since the provider has only one table.
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + DownloadContract.TABLE_NAME;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted. That id is appended to
        // the returned uri all the same.
        long id = helper.getWritableDatabase().insert(DownloadContract.TABLE_NAME, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row; the count is the number of rows removed.
        int count = helper.getWritableDatabase().delete(DownloadContract.TABLE_NAME, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the columns present in values are changed. Every row matching the selection is
        // updated.
        int count = helper.getWritableDatabase().update(DownloadContract.TABLE_NAME, values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
