package com.nd.hy.android.video.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/** Texts of the video player. */
public class TextFormatUtil {

    /**
     * "time separator total", e.g. "00:01:30 / 00:10:00", with the time in the accent colour so
     * that it stands out from the total.
     */
    public static SpannableStringBuilder buildTimeSpan(Context context, String time, String totalTime, String separator) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(time);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, com.up591.android.R.color.primary_color)),
                0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(separator).append(totalTime);
        return span;
    }
}
