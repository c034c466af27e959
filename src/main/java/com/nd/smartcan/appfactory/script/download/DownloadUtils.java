package com.nd.smartcan.appfactory.script.download;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    /**
     * Extracts every entry under targetDir and overwrites existing files. Entries whose canonical
     * path resolves outside targetDir are skipped with a warning.
     */
    public static void unZipFile(String path, String targetDir) throws IOException {
        int BUFFER = 1024;
        BufferedOutputStream dest; //缓冲输出流
        ZipFile zipFile = new ZipFile(path);
        //解压出的文件必须位于目标目录之内
        String targetRoot = new File(targetDir).getCanonicalPath() + File.separator;

        Enumeration<? extends ZipEntry> emu = zipFile.entries();
        ZipEntry entry;

        byte data[] = new byte[BUFFER];
        while (emu.hasMoreElements()) {
            entry = emu.nextElement();
            if (entry.isDirectory()) {
                File decompressDirFile = new File(targetDir, entry.getName());
                // targetRoot ends with a separator, so a sibling folder does not pass the prefix
                // test. For example, root "/data/app/" rejects "/data/app2/x" and
                // "/data/app/../y".
                if (!decompressDirFile.getCanonicalPath().startsWith(targetRoot)) {
                    Logger.w(TAG, "skip entry outside target dir: " + entry.getName());
                    continue;
                }
                if (!decompressDirFile.exists()) {
                    // mkdir makes only one level. File entries create their own parents below, so
                    // entry order in the archive does not matter.
                    decompressDirFile.mkdir();
                }
            } else {
                File decompressFile = new File(targetDir, entry.getName());
                if (!decompressFile.getCanonicalPath().startsWith(targetRoot)) {
                    Logger.w(TAG, "skip entry outside target dir: " + entry.getName());
                    continue;
                }
                InputStream is = zipFile.getInputStream(entry);

                if (!decompressFile.getParentFile().exists()) {
                    decompressFile.getParentFile().mkdirs();
                }
                dest = new BufferedOutputStream(new FileOutputStream(decompressFile));
                int count;
                // Copies in 1024-byte chunks until read returns -1.
                while ((count = is.read(data)) != -1) {
                    dest.write(data, 0, count);
                }
                dest.close();
                is.close();
            }
        }

        zipFile.close();
    }

    /**
     * True only when Wi-Fi is enabled and associated with a network. getNetworkId returns -1 when
     * it is not associated.
     */
    public static boolean isWifiOnAndConnected(Context context) {
        if (null == context || null == context.getApplicationContext()) {
            Logger.w(TAG, "null == context || null == context.getApplicationContext()");
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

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
}
