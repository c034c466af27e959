/*
 * Computes the lowercase hex MD5 digest of a file's contents.
 */
package com.nd.android.sdp.dm.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	/**
	 * 计算md5
	 * 
	 * @param path 文件路径
	 * @return 小写十六进制的md5值
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String md5(String path) throws NoSuchAlgorithmException,
			IOException {
		InputStream fis = null;
		try {
			fis = new FileInputStream(path);
			int numRead = 0;
			byte[] buf = new byte[1024];
			MessageDigest complete = MessageDigest.getInstance("MD5");
			// Reads 1024-byte chunks until read returns -1, and hashes only positive counts.
			while (numRead != -1) {
				numRead = fis.read(buf);
				if (numRead > 0) {
					complete.update(buf, 0, numRead);
				}
			}
			return toHex(complete.digest());
		} finally {
			FileUtils2.closeQuietly(fis);
		}
	}

	private static String toHex(byte[] digest) {
		String r = "";
		for (byte b : digest) {
			// Adding 0x100 forces three hex digits and substring(1) keeps the last two, so leading
			// zeros stay. Byte 0x0A gives 266, then "10a", then "0a"; byte -1 masks to 255 and
			// gives "ff".
			r += Integer.toString((b & 0xFF) + 0x100, 16).substring(1);
		}

		return r.toLowerCase();
	}
}
