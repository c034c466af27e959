package com.up91.android.exercise.util;

/** Text checks of the exercise screens. */
public class TextUtil {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equals(text);
    }
}
