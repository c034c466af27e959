/*
 * Computes a file's MD5 by streaming it through MessageDigest in 8 KB reads, then writes each
 * digest byte as two lowercase hex digits, giving a 32-character string.
 */
package com.nd.smartcan.content.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5 {

    private Md5() {
    }

    /** The file's MD5 as lowercase hex; null when it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps the leading zero, so a byte 0x0a becomes "0a" and not "a", and the
                // length stays fixed.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
