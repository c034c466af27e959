// Stand-in for the mars smartbaseutils library (com.mars.smartbaseutils), which no registry serves.
package com.mars.smartbaseutils.utils;

/** String helpers of smartbaseutils. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null and for "" (a string of blanks is not empty). */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
