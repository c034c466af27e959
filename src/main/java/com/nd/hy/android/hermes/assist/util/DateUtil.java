package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the servers' time texts ("2017-05-01T10:00:00.000+0800", "2017-05-01T10:00:00",
 * "2017-05-01 10:00:00" or "2017-05-01").
 */
public class DateUtil {

    private static final String STANDARD = "yyyy-MM-dd HH:mm:ss";
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", STANDARD, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static Date parse(String time) {
        if (time == null || time.isEmpty()) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** The time as milliseconds since the epoch; 0 when the text is no time. */
    public static long formatLong(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime();
    }

    /** The time as local "yyyy-MM-dd HH:mm:ss"; the text unchanged when it is no time. */
    public static String format(String time) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(STANDARD, Locale.getDefault()).format(date);
    }

    public static String getDateFormatString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
