/*
 * Collects column values for a download row in a ContentValues. It then inserts them as a new row,
 * or writes them over every row that a DownloadQuery selects. Only the columns whose setter was
 * called are written. A null argument stores SQL NULL.
 */
package com.nd.android.sdp.dm.provider.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import java.util.Date;

/**
 * Column values of a download row, inserted or written over the rows of a query.
 */
public class DownloadValues {
    private final ContentValues values = new ContentValues();

    public DownloadValues url(String url) {
        values.put(DownloadContract.URL, url);
        return this;
    }

    public DownloadValues path(String path) {
        values.put(DownloadContract.PATH, path);
        return this;
    }

    public DownloadValues module(String module) {
        values.put(DownloadContract.MODULE, module);
        return this;
    }

    public DownloadValues total(Long total) {
        values.put(DownloadContract.TOTAL, total);
        return this;
    }

    public DownloadValues state(Integer state) {
        values.put(DownloadContract.STATE, state);
        return this;
    }

    public DownloadValues progress(Long progress) {
        values.put(DownloadContract.PROGRESS, progress);
        return this;
    }

    public DownloadValues md5(String md5) {
        values.put(DownloadContract.MD5, md5);
        return this;
    }

    public DownloadValues date(Date date) {
        // Stored as epoch milliseconds, which is the form DownloadCursor.getDate reads back. A
        // null date stores NULL.
        values.put(DownloadContract.DATE, date == null ? null : date.getTime());
        return this;
    }

    public DownloadValues flags(Integer flags) {
        values.put(DownloadContract.FLAGS, flags);
        return this;
    }

    public Uri insert(ContentResolver contentResolver) {
        // Returns the new row's uri, built by DownloadProvider.insert from the inserted id.
        return contentResolver.insert(DownloadContract.CONTENT_URI, values);
    }

    public int update(ContentResolver contentResolver, DownloadQuery where) {
        // The query's selection and args are used as they are. A DownloadQuery with no conditions
        // therefore updates every row.
        return contentResolver.update(DownloadContract.CONTENT_URI, values, where.sel(), where.args());
    }
}
