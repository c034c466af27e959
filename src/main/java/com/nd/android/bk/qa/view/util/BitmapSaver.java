package com.nd.android.bk.qa.view.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a picture (a QR code, a share picture) into the phone's Pictures folder, off the main thread,
 * and lets the gallery know of it. The callback comes on the saving thread.
 */
public class BitmapSaver {

    public interface SaveCallback {
        void onSaved(String path);

        void onFailed();
    }

    public static void save(Context context, Bitmap bitmap, SaveCallback callback) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot make " + dir);
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("cannot write " + file);
                    }
                }
                MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
                callback.onSaved(file.getAbsolutePath());
            } catch (IOException e) {
                callback.onFailed();
            }
        }).start();
    }
}
