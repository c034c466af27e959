package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.assist.AssistSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns the servers' times and clock values into the texts the screens show.
 */
public class TimeUtil {

    private static final String STANDARD = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A server time text as a date (the epoch when it is no time). */
    public static Date parseServerTime(String serverTime) {
        return new Date(DateUtil.formatLong(serverTime));
    }

    public static long parseJavaServerTime(String serverTime) {
        return DateUtil.formatLong(serverTime);
    }

    /** A "yyyy-MM-dd HH:mm:ss" text in the given form; the text unchanged when it is no time. */
    public static String parseDate(String standardTime, String pattern) {
        try {
            return format(new SimpleDateFormat(STANDARD, Locale.getDefault()).parse(standardTime), pattern);
        } catch (ParseException | NullPointerException e) {
            return standardTime;
        }
    }

    public static String dateToString(String standardTime, String pattern) {
        return parseDate(standardTime, pattern);
    }

    public static String dateToString(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String getRaceTime(String serverTime, String pattern) {
        return format(parseServerTime(serverTime), pattern);
    }

    public static String longToString(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /** The time in the given form, "yyyy-MM-dd" when none is given. */
    public static String longConvertString(long millis, String pattern) {
        return longToString(millis, pattern == null || pattern.isEmpty() ? "yyyy-MM-dd" : pattern);
    }

    /** The time cut to the precision of the form, e.g. to the minute for "yyyy-MM-dd HH:mm". */
    public static Date longToDate(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return f.parse(f.format(new Date(millis)));
        } catch (ParseException e) {
            return new Date(millis);
        }
    }

    public static String getTimeShort(Date date) {
        return format(date, "HH:mm");
    }

    /** The day of the week, e.g. "星期一". */
    public static String getWeek(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Whether the server time text falls on today's date (server clock). */
    public static boolean isToday(String serverTime) {
        long now = AssistSession.getInstance().getServerTime();
        return longToString(parseJavaServerTime(serverTime), "yyyy-MM-dd").equals(longToString(now, "yyyy-MM-dd"));
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on. */
    public static String timeFormat(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** "HH:mm" for today, "MM-dd HH:mm" for this year, else "yyyy-MM-dd". */
    public static String formatDate(Context context, long millis) {
        long now = AssistSession.getInstance().getServerTime();
        if (longToString(millis, "yyyy-MM-dd").equals(longToString(now, "yyyy-MM-dd"))) {
            return longToString(millis, "HH:mm");
        }
        if (longToString(millis, "yyyy").equals(longToString(now, "yyyy"))) {
            return longToString(millis, "MM-dd HH:mm");
        }
        return longToString(millis, "yyyy-MM-dd");
    }
}
