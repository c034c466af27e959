// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
