/*
 * Static helpers for fetching and installing light app packages. unZipFile extracts an archive
 * into a folder. download streams one URL to a file and reports begin, progress and end to an
 * IDataProcessListener. The path helpers derive the storage folder, the per-app folder and a
 * timestamped folder for a new version. removeDownloadTask edits LightAppClientImpl's shared list
 * of running downloads under the lock of that class. deleteDir and deleteAllRelatedDir remove
 * folders recursively. isWifiOnAndConnected reports whether Wi-Fi is enabled and joined to a
 * network.
 */
package com.nd.smartcan.appfactory.script.download;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.security.LightAppClientImpl;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import org.json.JSONObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    /**
     * Extracts every entry of the archive at path under targetDir, skipping entries whose resolved
     * path falls outside it; an IOException from reading or writing stops the extraction and
     * propagates, with the archive still closed by the outer finally.
     */
    public static void unZipFile(String path, String targetDir) throws IOException {
        int BUFFER = 1024;
        BufferedOutputStream dest; //缓冲输出流
        ZipFile zipFile = new ZipFile(path);
        try {
            //解压出的文件必须位于目标目录之内
            String targetRoot = new File(targetDir).getCanonicalPath() + File.separator;

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry entry;

            // One buffer is reused for all entries, since each copy loop writes only the count
            // read in that pass.
            byte data[] = new byte[BUFFER];
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (entry.isDirectory()) {
                    File decompressDirFile = new File(targetDir, entry.getName());
                    // getCanonicalPath resolves ".." and symbolic links, so a name such as "../x"
                    // resolves above the root and is skipped.
                    if (!decompressDirFile.getCanonicalPath().startsWith(targetRoot)) {
                        Logger.w(TAG, "skip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    if (!decompressDirFile.exists()) {
                        // mkdir creates a single level; a directory entry whose parent is missing
                        // is not created here, but a later file entry creates its parents with
                        // mkdirs.
                        decompressDirFile.mkdir();
                    }
                } else {
                    File decompressFile = new File(targetDir, entry.getName());
                    if (!decompressFile.getCanonicalPath().startsWith(targetRoot)) {
                        Logger.w(TAG, "skip entry outside target dir: " + entry.getName());
                        continue;
                    }
                    InputStream is = zipFile.getInputStream(entry);
                    try {
                        if (!decompressFile.getParentFile().exists()) {
                            decompressFile.getParentFile().mkdirs();
                        }
                        // Existing files are overwritten, since FileOutputStream truncates them.
                        dest = new BufferedOutputStream(new FileOutputStream(decompressFile));
                        try {
                            int count;
                            while ((count = is.read(data)) != -1) {
                                dest.write(data, 0, count);
                            }
                        } finally {
                            dest.close();
                        }
                    } finally {
                        is.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }
    }

    public static boolean isWifiOnAndConnected(Context context) {
        if (null == context || null == context.getApplicationContext()) {
            Logger.w(TAG, "null == context || null == context.getApplicationContext()");
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Returns true only when Wi-Fi is enabled and the connection info carries a network id.
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getNetworkId() == -1) {
                return false;     //未连接上路由器
            } else {
                return true;     //已连接上路由器
            }
        } else {
            return false;     //wifi没打开
        }
    }

    /** The suffix of a folder that a new version is downloaded into, before it replaces the old one. */
    public static final String NEW_VERSION = "_new_version_";

    /** The folder of all downloaded light apps: the storage root's {@link WebViewConst#FILE_STORAGE_RELATIVE_PATH}. */
    public static String getDownloadPath(Context context) {
        // When the app has no external root folder, internal storage from getFilesDir is used
        // instead.
        String root = AppFactory.instance().getAppRootSdCardDir(context);
        if (root == null) {
            root = context.getFilesDir().getPath();
        }
        return root + File.separator + WebViewConst.FILE_STORAGE_RELATIVE_PATH;
    }

    /** The folder of one light app. */
    public static String getRootPath(Context context, String componentId) {
        return getDownloadPath(context) + File.separator + componentId;
    }

    /** A new folder beside {@code rootPath} for the next version. */
    public static String setNewRootPath(String rootPath) {
        // Appends the marker and the current time in milliseconds, so two calls in different
        // milliseconds give different folders beside rootPath.
        return rootPath + NEW_VERSION + System.currentTimeMillis();
    }

    /**
     * Downloads the package ("zip") and the MD5 list ("md5FileRSA") that the version JSON
     * names into {@code dir} as package.zip and md5.json, telling the listener of each file.
     */
    public static void downloadZipAndMd5(String dir, JSONObject versionJson, IDataProcessListener listener) {
        // Both downloads run one after the other on the calling thread; the second is tried even
        // when the first fails, because download reports failures to the listener instead of
        // throwing.
        download(versionJson.optString("zip"), dir + File.separator + "package.zip", listener);
        download(versionJson.optString("md5FileRSA"), dir + File.separator + "md5.json", listener);
    }

    /**
     * Blocking HTTP GET to a file: it calls onNotifyBeginExecute first, onNotifyProgress after
     * each chunk written, then onNotifyPostExecute when the copy completes or onNotifyPostFail
     * with the exception caught on any failure.
     */
    private static void download(String url, String path, IDataProcessListener listener) {
        listener.onNotifyBeginExecute(url, path, false);
        HttpURLConnection connection = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Integer division keeps only the status class, so 200 and 206 pass, while 304 (3) or
            // 404 (4) throw and are reported as a failure.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength returns -1 when the server sends no length, and that -1 is passed
            // on as the total in every progress call.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            try {
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // done is the running byte count written so far, e.g. 8192 then 16384 for
                        // full buffers, and is reported once per chunk.
                        listener.onNotifyProgress(url, path, false, done, total);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            listener.onNotifyPostExecute(url, path, false, null);
        } catch (Exception e) {
            Logger.w(TAG, "download of " + url + " failed: " + e.getMessage());
            listener.onNotifyPostFail(url, path, false, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Takes the light app {@code namespace.name} off the list of running downloads. */
    public static void removeDownloadTask(String namespace, String name) {
        String componentId = namespace + "." + name;
        // runningDownloadTask is shared with LightAppClientImpl; every change to it must hold this
        // same class lock, or the iteration below can race with other writers.
        synchronized (LightAppClientImpl.class) {
            Iterator<Map<String, String>> iterator = LightAppClientImpl.runningDownloadTask.iterator();
            while (iterator.hasNext()) {
                // Every entry with a matching id is removed, not only the first, and the id is
                // built as namespace + "." + name.
                if (componentId.equals(iterator.next().get(LightAppClientImpl.COMPONET_ID))) {
                    iterator.remove();
                }
            }
        }
    }

    /** Deletes a folder with everything in it. */
    public static boolean deleteDir(File dir) {
        // listFiles returns null for a plain file or a missing path, so a file passed in is simply
        // deleted by the final call.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else if (!child.delete()) {
                    Logger.w(TAG, "cannot delete " + child);
                }
            }
        }
        // The result covers only the top folder: a child that could not be deleted leaves it
        // non-empty, so this then returns false.
        return dir.delete();
    }

    /** Deletes every folder of the light app (its current and its new-version folders). */
    public static boolean deleteAllRelatedDir(Context context, String namespace, String name) {
        boolean result = true;
        List<String> dirs = WebViewUtils.getRelatedDirList(context, namespace, name);
        for (String dir : dirs) {
            // The &= keeps deleting the remaining folders after a failure and returns false if any
            // failed; an empty list gives true.
            result &= deleteDir(new File(dir));
        }
        return result;
    }
}
