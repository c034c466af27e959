/*
 * Wraps URLEncoder with a fixed UTF-8 charset for query values; a space becomes "+", not "%20".
 */
package com.nd.smartcan.content.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Utils {

    private Utils() {
    }

    /** The text URL-encoded as UTF-8. */
    public static String urlEncode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
