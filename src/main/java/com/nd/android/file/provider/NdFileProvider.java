package com.nd.android.file.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's files with other apps (e.g. the camera) through content:// uris.
 */
public class NdFileProvider extends FileProvider {
    /** The provider's authority: the app's package name plus this suffix. */
    public static final String AUTHORITY_SUFFIX = ".ndfileprovider";

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
    }
}
