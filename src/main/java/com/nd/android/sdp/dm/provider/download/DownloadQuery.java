/*
 * Builds a selection string and its argument list for the download table. Each condition is ANDed
 * with the earlier ones. query and count then pass the selection and arguments to the content
 * resolver. DownloadValues.update also reads them through sel and args.
 */
package com.nd.android.sdp.dm.provider.download;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection over the download table, built from conditions joined with AND.
 */
public class DownloadQuery {
    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    /**
     * Each condition is wrapped in parentheses, so an OR inside one condition cannot bind across
     * the AND. Example: "a OR b" followed by "c" gives "(a OR b) AND (c)".
     */
    private void and(String condition) {
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append('(').append(condition).append(')');
    }

    /** Rows whose url is one of {@code urls}. */
    public DownloadQuery url(String[] urls) {
        // One placeholder is added per url. Example: {x, y} gives "url IN (?,?)" and adds x and y
        // to args in that order.
        StringBuilder in = new StringBuilder(DownloadContract.URL).append(" IN (");
        for (int i = 0; i < urls.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args.add(urls[i]);
        }
        and(in.append(')').toString());
        return this;
    }

    /** A raw condition with {@code ?} placeholders for {@code values}. */
    public DownloadQuery where(String condition, Object... values) {
        and(condition);
        for (Object value : values) {
            // Values are added in call order, matching the order of placeholders across all
            // conditions. String.valueOf turns a null value into the text "null".
            args.add(String.valueOf(value));
        }
        return this;
    }

    /** Newest rows (highest id) first when true. */
    public DownloadQuery orderDescending(boolean descending) {
        orderBy = DownloadContract._ID + (descending ? " DESC" : " ASC");
        return this;
    }

    public String sel() {
        // null rather than an empty string, so a query with no conditions matches every row.
        return selection.length() == 0 ? null : selection.toString();
    }

    public String[] args() {
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    public DownloadCursor query(ContentResolver contentResolver, String[] projection) {
        Cursor cursor = contentResolver.query(DownloadContract.CONTENT_URI, projection, sel(), args(), orderBy);
        // Returns null when the resolver gives no cursor. The caller owns the returned cursor and
        // must close it.
        return cursor == null ? null : new DownloadCursor(cursor);
    }

    public int count(ContentResolver contentResolver) {
        // Only _id is projected, since nothing is read but the row count. No order is needed for
        // counting.
        Cursor cursor = contentResolver.query(DownloadContract.CONTENT_URI, new String[]{DownloadContract._ID}, sel(), args(), null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            // The cursor is closed even if getCount throws.
            cursor.close();
        }
    }
}
