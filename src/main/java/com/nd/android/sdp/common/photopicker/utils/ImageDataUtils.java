/*
 * Small helpers for photos: the formatted file size of a selected original, and a Uri built from
 * either a file path or a MediaStore type and id.
 */
package com.nd.android.sdp.common.photopicker.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.nd.android.file.MediaStoreHelper2;
import com.nd.android.sdp.common.photopicker.entity.Photo;

import java.io.File;

/**
 * 图片数据
 */
public class ImageDataUtils {

	public static String getOriginalImageSize(Context context, Photo photo, boolean isSelectedOriginal) {
		if (photo == null || context == null)
			return "";
		String size = "";
		File file = new File(photo.getPath());
		// The result stays "" when the original is not selected or the file is missing, so callers
		// show no size.
		if (file.exists() && isSelectedOriginal) {
			size = Formatter.formatFileSize(context, file.length());
		}
		return size;
	}

    public static Uri getUri(int mediaType, long mediaId, String path) {
        Uri imageUri;
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        // A file Uri is used only when the file exists and the device runs N or lower; otherwise
        // MediaStoreHelper2 builds a Uri from the media type and id.
        if (file != null && file.exists() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = MediaStoreHelper2.buildMediaUri(mediaType, mediaId);
        }
        return imageUri;
    }

}
