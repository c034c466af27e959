package com.nd.hy.android.hermes.assist.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Photo files of the camera and the uploads: new capture files and pictures shrunk for uploading. */
public class CameraUtils {

    private static final int MAX_SIDE = 1280;
    private static final int MAX_BYTES = 200 * 1024;

    private static File imageDir() {
        File dir = new File(AppContextHolder.getContext().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** A new, empty JPEG file in the app's image cache, named by the time it was made. */
    public static File createImageFile() throws IOException {
        File file = new File(imageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }

    /**
     * The picture at srcPath scaled down to at most MAX_SIDE pixels a side and compressed as JPEG
     * to about MAX_BYTES, written under the same name into the image cache; null if it can't be
     * read or written.
     */
    public static File getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side <= 0) {
            return null;
        }
        int sample = 1;
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File file = new File(imageDir(), new File(srcPath).getName());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
