package com.nd.hy.android.hermes.assist.util;

/**
 * Decodes the strings that the app keeps hidden (the payment keys). The cipher and its key are not
 * part of this project, so decrypt decodes nothing: it answers null, and no key is handed on.
 */
public final class CipherUtil {

    private CipherUtil() {
    }

    public static String decrypt(String hidden) {
        return null;
    }
}
