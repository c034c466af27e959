/*
 * Wraps a cursor over the download table and reads each column of the current row by name.
 * Integer, long and date columns come back boxed, so a NULL column reads as null rather than as 0.
 * The caller moves the cursor and closes it.
 */
package com.nd.android.sdp.dm.provider.download;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Date;

/**
 * Reads the columns of the current download row; a null column reads as null.
 */
public class DownloadCursor extends CursorWrapper {
    public DownloadCursor(Cursor cursor) {
        super(cursor);
    }

    private String string(String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection does
        // not include the column.
        int index = getColumnIndexOrThrow(column);
        return isNull(index) ? null : getString(index);
    }

    private Long longValue(String column) {
        int index = getColumnIndexOrThrow(column);
        // The isNull check keeps NULL as null. A plain getLong would return 0 for it.
        return isNull(index) ? null : getLong(index);
    }

    private Integer intValue(String column) {
        int index = getColumnIndexOrThrow(column);
        return isNull(index) ? null : getInt(index);
    }

    public String getUrl() {
        return string(DownloadContract.URL);
    }

    public String getPath() {
        return string(DownloadContract.PATH);
    }

    public String getModule() {
        return string(DownloadContract.MODULE);
    }

    public Long getTotal() {
        return longValue(DownloadContract.TOTAL);
    }

    public Integer getState() {
        return intValue(DownloadContract.STATE);
    }

    public Long getProgress() {
        return longValue(DownloadContract.PROGRESS);
    }

    public String getMd5() {
        return string(DownloadContract.MD5);
    }

    public Date getDate() {
        // DownloadValues.date stores epoch milliseconds, so those milliseconds are turned back
        // into a Date here.
        Long time = longValue(DownloadContract.DATE);
        return time == null ? null : new Date(time);
    }

    public Integer getFlags() {
        return intValue(DownloadContract.FLAGS);
    }
}
