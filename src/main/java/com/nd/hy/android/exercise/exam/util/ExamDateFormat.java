package com.nd.hy.android.exercise.exam.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The date and time format of the exam times, e.g. "2015-06-01 09:30". */
public class ExamDateFormat {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
