package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/** Reads a JSON text file: an absolute path from the file system, any other path from the app's assets. */
public final class JsonFileUtils {

    private JsonFileUtils() {
    }

    /** The file's UTF-8 text, or null when it cannot be read. */
    public static String getJosnFromFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = path.startsWith(File.separator) ? new FileInputStream(path) : context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                    // closing a read stream
                }
            }
        }
    }
}
