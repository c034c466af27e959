package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.commons.util.language.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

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

    /** The text of an http(s) URL or of a file path; null when it cannot be read. */
    public static String getJsonStringFromHttpOrLocal(String path) {
        try {
            return readHttpOrLocal(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static String readHttpOrLocal(String path) throws IOException {
        if (path == null) {
            return null;
        }
        InputStream in;
        HttpURLConnection connection = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            connection = (HttpURLConnection) new URL(path).openConnection();
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                connection.disconnect();
                throw e;
            }
        } else {
            File file = new File(path);
            if (!file.isFile()) {
                return null;
            }
            in = new FileInputStream(file);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** A config file (from the assets when {@code fromAssets}, else from the file system) as a map of its JSON object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseMap(Context context, String path, boolean fromAssets) {
        String json = fromAssets ? getJosnFromFile(context, path) : getJsonStringFromHttpOrLocal(path);
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.json2map(json.trim());
        } catch (IOException e) {
            return null;
        }
    }

    /** The components' properties of a build file: component id to its properties. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> parseBuildProperty(Context context, String path, boolean fromAssets) {
        return (Map) parseMap(context, path, fromAssets);
    }

    /** The widgets of a widgets file: widget id to its settings. */
    @SuppressWarnings("unchecked")
    public static Map<String, Map<String, Object>> parseWidget(Context context, String path, boolean fromAssets) {
        return (Map) parseMap(context, path, fromAssets);
    }
}
