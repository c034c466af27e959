package com.hy.lib.android.common.utils.text;

/** Log tags: Android accepts a tag of at most 23 characters. */
public final class LogTagResolver {

    private LogTagResolver() {
    }

    /** The tag cut to maxLength characters; null stays null. */
    public static String resolve(int maxLength, String tag) {
        return tag == null || tag.length() <= maxLength ? tag : tag.substring(0, maxLength);
    }
}
