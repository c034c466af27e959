package com.nd.hy.android.commons.util.code;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Encodes images for upload. */
public final class BitmapCodec {

    private BitmapCodec() {
    }

    /** The image as JPEG bytes of the given quality (0-100). */
    public static byte[] toBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
