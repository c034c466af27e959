/*
 * Cuts text to about maxBytes bytes counted in GBK, adding ellipse only when characters were
 * dropped.
 */
package com.nd.up91.module.exercise.utils;

public class GbkTruncator {
    public static String truncateByBytes(String text, int maxBytes, String ellipse) throws Exception {
        String result = "";
        if (null == text) {
            return "";
        }

        char[] chars = text.toCharArray();
        int curLen = 0;
        for (int i = 0; i < chars.length && maxBytes > curLen; ++i) {
            curLen += String.valueOf(chars[i]).getBytes("GBK").length;
            result += chars[i];
        }

        // A 2-byte character can overshoot by one: with maxBytes 3, 'ab你好' stops after '你' at 4
        // bytes and still gets the ellipse.
        if ((maxBytes == curLen || maxBytes == curLen - 1) && result.length() < chars.length) {
            result += ellipse;
        }

        return result;
    }
}
