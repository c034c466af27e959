package com.nd.android.lesson.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Carries user-typed text (answers, names, addresses) through the server unchanged, emoji
 * included: the text is sent as URL-safe Base64 behind a marker.
 */
public final class AnswerCodec {

    private static final String PREFIX = "b64:";

    private AnswerCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return PREFIX + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static boolean isEncoded(String text) {
        return text != null && text.startsWith(PREFIX);
    }

    public static String decode(String text) {
        if (!isEncoded(text)) {
            return text;
        }
        try {
            return new String(Base64.decode(text.substring(PREFIX.length()), Base64.URL_SAFE), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
