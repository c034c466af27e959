/*
 * Stream source for the image library that opens content uris only when the resolver reports a
 * type starting with image/png; every other content type yields a null stream, so no image is
 * loaded through this path.
 */
package com.nd.android.sdp.common.photopicker;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContentImageDownloader extends BaseImageDownloader {

    public ContentImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromContent(String imageUri, Object extra) throws FileNotFoundException {
        if (isPngUri(Uri.parse(imageUri))) {
            return super.getStreamFromContent(imageUri, extra);
        }
        return null;
    }

    /**
     * Asks the content resolver for the MIME type; a null type counts as not png.
     */
    private boolean isPngUri(Uri uri) {

        ContentResolver cr = context.getContentResolver();
        String type = cr.getType(uri);
        if (null != type && type.startsWith("image/png")) {
            return true;
        }
        return false;
    }
}
