package com.nd.android.lesson.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Carries user-typed text (answers, names, addresses) through a server that keeps only 3-byte
 * UTF-8: characters beyond the basic plane (emoji) are written as "[e:1f600]"; other text stays
 * as typed.
 */
public final class AnswerCodec {

    private static final Pattern ESCAPE = Pattern.compile("\\[e:([0-9a-f]{5,6})]");

    private AnswerCodec() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        text.codePoints().forEach(cp -> {
            if (Character.isSupplementaryCodePoint(cp)) {
                out.append("[e:").append(Integer.toHexString(cp)).append(']');
            } else {
                out.appendCodePoint(cp);
            }
        });
        return out.toString();
    }

    public static boolean isEncoded(String text) {
        return text != null && ESCAPE.matcher(text).find();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = ESCAPE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1), 16)))));
        }
        m.appendTail(out);
        return out.toString();
    }
}
