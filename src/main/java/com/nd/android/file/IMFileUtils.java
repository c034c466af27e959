package com.nd.android.file;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;

/**
 * File helpers for media uris.
 */
public final class IMFileUtils {
    private IMFileUtils() {
    }

    /** The local file of a file:// uri (or a bare path); null for other schemes. */
    public static File uriToFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            String path = uri.getPath();
            return path == null ? null : new File(path);
        }
        return null;
    }
}
