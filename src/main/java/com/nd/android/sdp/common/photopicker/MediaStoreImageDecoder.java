/*
 * Image decoder for media store uris that picks a strategy by the resolver's MIME type. Png images
 * are decoded in full by the base decoder, while mp4 videos and all other images are replaced by
 * their mini thumbnails, looked up by the uri's last path segment as the media id. Other images
 * are also rotated by the orientation value stored for them, so their thumbnails appear upright.
 */
package com.nd.android.sdp.common.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

/**
 * 本地媒体库文件加载器
 */
public class MediaStoreImageDecoder extends BaseImageDecoder {

    private Context context;

    public MediaStoreImageDecoder(Context context, boolean loggingEnabled) {
        super(loggingEnabled);
        this.context = context;
    }

    @Override
    public Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(decodingInfo.getImageUri());
        // The last path segment must be numeric; e.g. ".../media/42" gives id 42, while a
        // non-numeric segment throws NumberFormatException before any branch runs.
        Long imageId = Long.valueOf(uri.getLastPathSegment());
        Bitmap srcBitmap;
        if (isPngUri(uri)) {
            srcBitmap = super.decode(decodingInfo);
        } else if (isMp4Uri(uri)){
            srcBitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, imageId, MediaStore
                    .Video.Thumbnails.MINI_KIND, null);
        } else {
            int orientation = readOrientation(uri);
            srcBitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, imageId, MediaStore
                    .Images.Thumbnails.MINI_KIND, null);
            // An orientation of 90 rotates the thumbnail a quarter turn; an orientation of 0 or a
            // missing thumbnail returns the thumbnail, possibly null, unchanged.
            if (orientation != 0 && srcBitmap != null) {
                try {
                    int w = srcBitmap.getWidth();
                    int h = srcBitmap.getHeight();

                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);

                    return Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
                } finally {
                    if (null != srcBitmap) {
                        srcBitmap.recycle();
                    }
                }
            }
        }

        return srcBitmap;
    }

    private boolean isPngUri(Uri uri) {

        ContentResolver cr = context.getContentResolver();
        String type = cr.getType(uri);
        if (null != type && type.startsWith("image/png")) {
            return true;
        }
        return false;
    }

    private boolean isMp4Uri(Uri uri) {

        ContentResolver cr = context.getContentResolver();
        String type = cr.getType(uri);
        if (null != type && type.startsWith("video/mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored orientation in degrees for the image; a null cursor gives 0, meaning no
     * rotation.
     */
    protected int readOrientation(Uri imageUri) {

        final String[] imageOrientationColumns = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = null;
        try {
            final ContentResolver resolver  = context.getContentResolver();
            cursor = resolver.query(imageUri, imageOrientationColumns, null, null, null);
            if (cursor == null) {
                return 0;
            }
            final int orientationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
            // The value is taken from the first row of the query result.
            cursor.moveToFirst();
            return cursor.getInt(orientationColumnIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
