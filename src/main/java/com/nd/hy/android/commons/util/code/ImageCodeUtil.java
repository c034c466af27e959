package com.nd.hy.android.commons.util.code;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/** Image codes that arrive as text: a Base64 image, optionally as a "data:image/...;base64," URI. */
public final class ImageCodeUtil {

    private ImageCodeUtil() {
    }

    /** The decoded image, or null when the text holds none. */
    public static Bitmap toBitmap(String code) {
        if (code == null) {
            return null;
        }
        int comma = code.indexOf("base64,");
        String data = comma >= 0 ? code.substring(comma + "base64,".length()) : code;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
