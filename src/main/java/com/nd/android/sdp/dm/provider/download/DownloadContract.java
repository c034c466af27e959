/*
 * Names the download table, its content uri and its columns, shared by DownloadProvider,
 * DownloadQuery, DownloadValues and DownloadCursor.
 */
package com.nd.android.sdp.dm.provider.download;

import android.net.Uri;
import android.provider.BaseColumns;

import com.nd.android.sdp.dm.provider.DownloadProvider;

/**
 * Columns of the download table.
 */
public final class DownloadContract implements BaseColumns {
    public static final String TABLE_NAME = "download";
    /**
     * Built from the provider's authority and the table name. DownloadQuery and DownloadValues
     * always address the table through this uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + DownloadProvider.AUTHORITY + "/" + TABLE_NAME);

    public static final String URL = "url";
    public static final String PATH = "path";
    public static final String MODULE = "module";
    public static final String TOTAL = "total";
    public static final String STATE = "state";
    public static final String PROGRESS = "progress";
    public static final String MD5 = "md5";
    public static final String DATE = "date";
    public static final String FLAGS = "flags";

    /**
     * Lists _ID and every column in the same order as the provider's CREATE TABLE statement.
     */
    public static final String[] ALL_COLUMNS = {_ID, URL, PATH, MODULE, TOTAL, STATE, PROGRESS, MD5, DATE, FLAGS};

    private DownloadContract() {
    }
}
