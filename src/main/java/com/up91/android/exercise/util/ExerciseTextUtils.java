package com.up91.android.exercise.util;

import java.util.regex.Pattern;

/** Text checks and formats of the exercise screens (and the sign-in forms). */
public class ExerciseTextUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isMobile(String text) {
        return isMobileNumber(text);
    }

    /** Mainland mobile numbers: 11 digits starting with 1. */
    public static boolean isMobileNumber(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /** A whole percentage, e.g. 85 gives "85%". */
    public static String formatPercent(Integer percent) {
        return (percent == null ? 0 : percent) + "%";
    }
}
