package com.nd.uc.account.internal.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * What the account server expects of secrets: passwords as a salted MD5, and values sent within a
 * session DES-encrypted with the session key (Base64 text).
 */
public final class SecurityUtil {
    private static final String PASSWORD_SALT = "nduc-password-salt";

    private SecurityUtil() {
    }

    public static String md5EncryptWithSalt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((password + PASSWORD_SALT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts with the key; on failure (no key) the text is returned as it is. */
    public static String desEncryptNoException(String key, String text) {
        try {
            return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.w("SecurityUtil", e.getMessage());
            return text;
        }
    }

    public static String desDecrypt(String key, String text) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, key, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] des(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(data);
    }
}
