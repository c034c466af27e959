package com.nd.smartcan.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers. */
public final class DateUtil {
    private DateUtil() {
    }

    /** The time (milliseconds) in the given pattern, e.g. "dd/MM/yyyy". */
    public static String getDateFormatString(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }
}
