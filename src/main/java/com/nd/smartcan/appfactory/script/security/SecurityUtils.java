package com.nd.smartcan.appfactory.script.security;

import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/** Reads light app files and the version information that the light app's host serves. */
public final class SecurityUtils {

    private static final String TAG = "SecurityUtils";
    /** The extensions of a web light app's files whose fingerprints are checked. */
    public static final List<String> HTML_VERIFY_FILE_SUFFIX = Arrays.asList("html", "htm", "js", "css");
    /** The extensions of a React light app's files whose fingerprints are checked. */
    public static final List<String> REACT_VERIFY_FILE_SUFFIX = Arrays.asList("jsbundle", "bundle");

    private SecurityUtils() {
    }

    /** The bytes of a file; empty when it cannot be read. */
    public static byte[] getBytes(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(filePath));
            return readAll(in);
        } catch (IOException e) {
            Logger.w(TAG, "cannot read " + filePath);
            return new byte[0];
        } finally {
            close(in);
        }
    }

    /** A quick fingerprint of a file: the MD5 of its modification time and size. */
    public static String getFileMd5ByTimeAndSize(String filePath) {
        File file = new File(filePath);
        return com.nd.smartcan.commons.util.security.MD5.getMD5(file.lastModified() + ":" + file.length());
    }

    /** Whether the folder's md5.json is the one the server names: its MD5 equals {@code md5FileRSA}. */
    public static boolean isMd5JsonLegal(String folder, String md5FileRSA) {
        File md5Json = new File(folder, "md5.json");
        if (md5FileRSA == null || !md5Json.isFile()) {
            return false;
        }
        return md5FileRSA.trim().equalsIgnoreCase(com.nd.smartcan.commons.util.security.MD5.getMD5(getBytes(md5Json.getPath())));
    }

    /** The text that a GET of {@code url} answers; null when the request fails. */
    public static String loadJson(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                Logger.w(TAG, "GET " + url + " answered " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Logger.w(TAG, "GET " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The version information of the light app {@code namespace.name}: the host's version.json
     * ({"version", "updateTime", "zip", "md5FileRSA"}); null when the app or its host is unknown.
     */
    public static JSONObject getVersionJson(String namespace, String name) {
        AnnounceJsonBean bean = AnnounceJsonBeanOrmDao.getAnnounceJsonBean(namespace, name);
        if (bean == null || bean.getHost() == null || bean.getHost().trim().isEmpty()) {
            return null;
        }
        String host = bean.getHost().trim();
        String json = loadJson(host + (host.endsWith("/") ? "" : "/") + "version.json");
        try {
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            Logger.w(TAG, "version.json of " + namespace + "." + name + " is not valid");
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
                // closing a read stream
            }
        }
    }
}
