/*
 * File helpers for the video page: choosing an app-private storage directory and hashing a string
 * into a hex digest.
 */
package com.nd.sdp.android.common.ui.gallery.page.video.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * Prefers the app's external files directory when external storage is mounted or not
     * removable. It falls back to internal files storage when that check fails or no external
     * directory is returned.
     */
    public static File getAppFilesDir(Context context) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File externalDir = context.getExternalFilesDir(null);
            if (externalDir != null) {
                appCacheDir = externalDir.getAbsoluteFile();
            }
        }
        if (appCacheDir == null) {
            appCacheDir = context.getFilesDir().getAbsoluteFile();
        }
        return appCacheDir;
    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes in the platform default charset. Each byte
     * becomes two digits, so 0x0a gives "0a" and the result has 32 characters. Returns an empty
     * string if MD5 is unavailable.
     */
    public static String getMD5(String url) {
        
        String md5 = "";
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("md5");
            digest.update(url.getBytes());
            byte[] result = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aResult : result) {
                int number = aResult & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        return md5;
    }

}
