/*
 * Supplies a cached disk file or a preview bitmap, each looked up by key.
 */
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.Bitmap;

import java.io.File;

public interface PhotoCacheProvider {

    File getPicDiskCache(String key);

    Bitmap getPreviewBitmap(String key);
}
