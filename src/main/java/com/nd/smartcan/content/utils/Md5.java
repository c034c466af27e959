/*
 * Computes a file's MD5 by streaming it through 8 KB reads and returns hex text, or null on any
 * failure.
 */
package com.nd.smartcan.content.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class Md5 {

    private Md5() {
    }

    /** The file's MD5 as hex, without leading zeros; null when it cannot be read. */
    public static String getFileMD5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 makes the digest read as a positive number. toString(16) drops leading zero
            // digits, so a digest starting 0x0a gives text starting "a", and the result can be
            // shorter than 32 characters.
            return new BigInteger(1, digest.digest()).toString(16);
        } catch (Exception e) {
            return null;
        }
    }
}
